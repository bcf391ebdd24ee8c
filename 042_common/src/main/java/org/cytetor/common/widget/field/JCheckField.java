package org.cytetor.common.widget.field;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.cytetor.common.widget.field.event.FieldEvent;
import org.cytetor.common.widget.field.event.IFieldListener;

/**
 * Similar to JCheckBox but extended with listener features 
 * to fire FieldEvents. 
 * 
 * @see org.cytetor.common.widget.field.IField
 *
 */
public class JCheckField extends JCheckBox implements IField, ItemListener
{
	/** The field name. */
	protected String fieldName = null;

	/** The initial value. */
	protected String initialValue = null;

	/**
	 * Reported while checked. It must be non-null, because setFieldValue calls equals on it.
	 */
	private final String checkValue;

	/**
	 * Reported while unchecked. It may be null.
	 */
	private final String uncheckValue;

	/** The listeners. */
	protected final Vector<IFieldListener> listeners = new Vector<IFieldListener>();

    /**
     * Creates an initially unselected check box with the specified
     * text, the check state value and the uncheck state value.
     * 
     * @param text the text of the check box
     * @param checkValue value if checked
     * @param uncheckValue value if unchecked
     */
	public JCheckField(String text, String checkValue, String uncheckValue)
	{
		super(text);
		this.checkValue = checkValue;
		this.uncheckValue = uncheckValue;

		// Every selection change, including a programmatic setSelected, notifies the field
		// listeners.
		addItemListener(this);
	}
	

    /**
     * Notifies a value changed event.
     */
	protected final void notifyValueChanged()
	{
		fireValueChanged(new FieldEvent(this));
		
		// After notifying, the baseline becomes the current state value.
		initialValue = getFieldValue();
	}

	private final void fireValueChanged(FieldEvent event)
	{
		for (IFieldListener listener : listeners)
			listener.valueChanged(event);
	}



	/**
	 * {@inheritDoc}
	 */
	public final JComponent getUIComponent()
	{
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void setInitialValue(String value)
	{
		// The item listener is detached so that loading the initial value fires no FieldEvent. It
		// is attached again below.
		removeItemListener(this);

		initialValue = value;
		setFieldValue(value);

		addItemListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	public final String getInitialValue()
	{
		return initialValue;
	}


	/**
	 * {@inheritDoc}
	 */
	public final void setFieldName(String name)
	{
		this.fieldName = name;
	}

	/**
	 * {@inheritDoc}
	 */
	public final String getFieldName()
	{
		return fieldName;
	}


	/**
	 * Set the field value checkValue to select the check box or
     * uncheckValue to deselect the check box.
     * 
	 * @param value field value
	 */
	public final void setFieldValue(String value)
	{
		// Any value other than checkValue unchecks the box, including null and uncheckValue.
		setSelected(checkValue.equals(value));
	}

	/**
	 * {@inheritDoc}
	 */
	public final String getFieldValue()
	{
		return isSelected() ? checkValue : uncheckValue;
	}


	/**
	 * {@inheritDoc}
	 */
	public final void addFieldListener(IFieldListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void removeFieldListener(IFieldListener listener) {
		listeners.removeElement(listener);
	}


	/**
	 * Fire a value changed event.
	 */
	public final void itemStateChanged(ItemEvent e) {
		// Each toggle produces one ItemEvent, and so one FieldEvent.
		notifyValueChanged();
	}
}
