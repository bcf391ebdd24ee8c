package org.cytetor.common.widget.field;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.cytetor.common.widget.field.event.FieldEvent;
import org.cytetor.common.widget.field.event.IFieldListener;

/**
 * Similar to JComboBox but extended with listener features
 * to fire FieldEvents.
 *
 * @see org.cytetor.common.widget.field.IField
 *
 */
public class JComboField extends JComboBox implements IField, ItemListener
{
	/** The field name. */
	protected String fieldName;

	/** The initial value. */
	protected String initialValue;

	private Vector<IFieldListener> listeners = new Vector<IFieldListener>();


	/**
	 * Create a new blind JComboField.
	 */
	public JComboField()
	{
		this(new DefaultComboBoxModel());
	}

	/**
	 * Create a new JComboField with the specified items.
	 * @param items array of objects
	 */
	public JComboField(Object[] items)
	{
		this(new DefaultComboBoxModel(items));
	}

	/**
	 * Create a new JComboField with the specified items.
	 * @param items vector of objects
	 */
	public JComboField(Vector<?> items)
	{
		this(new DefaultComboBoxModel(items));
	}

	/**
	 * Create a new JComboField with the specified model.
	 * @param model ComboxModel
	 */
	public JComboField(ComboBoxModel model)
	{
		super(model);
		// Both user and programmatic selection changes notify the field listeners.
		addItemListener(this);
	}


    /**
     * Notifies a value changed event.
     */
	protected final void notifyValueChanged()
	{
		fireValueChanged(new FieldEvent(this));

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
	public final void setInitialValue(String initialValue)
	{
		// No listener is detached here. If the selection changes, field events fire and
		// notifyValueChanged overwrites initialValue with the text of the selected item.
		this.initialValue = initialValue;
		setFieldValue(initialValue);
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
	public final void setFieldName(String fieldName)
	{
		this.fieldName = fieldName;
	}

	/**
	 * {@inheritDoc}
	 */
	public final String getFieldName()
	{
		return fieldName;
	}


	/**
	 * Select the specified value as item.
     * 
	 * @param value field value
	 */
	public final void setFieldValue(String value)
	{
		// A non-editable JComboBox selects only an item found in its list by equals. Any other
		// value leaves the selection unchanged, so items must equal the given Strings.
		setSelectedItem(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public final String getFieldValue()
	{
		// With no selection this returns the text "null", not null.
		return String.valueOf(getSelectedItem());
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
	public final void removeFieldListener(IFieldListener listener)
	{
		listeners.removeElement(listener);
	}


	/**
	 * Fire a value changed event.
     * 
	 * @param e ItemEvent
	 */
	public final void itemStateChanged(ItemEvent e)
	{
		// One selection change produces a DESELECTED and a SELECTED item event; listeners are
		// notified once, on SELECTED, or on DESELECTED when the selection becomes empty.
		if (e.getStateChange() == ItemEvent.SELECTED || getSelectedItem() == null)
			notifyValueChanged();
	}
}
