package org.cytetor.common.widget.field;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.cytetor.common.widget.field.event.FieldEvent;
import org.cytetor.common.widget.field.event.IFieldListener;

/**
 * Similar to JSpinner but extended with listener features 
 * to fire FieldEvents. 
 * 
 * @see org.cytetor.common.widget.field.IField
 */
public class JSpinnerField extends JSpinner implements IField, ChangeListener
{
	/** The field name. */
	protected String fieldName;

	/** The initial value. */
	protected String initialValue;

	private Vector<IFieldListener> listeners = new Vector<IFieldListener>();
	

    /**
     * Create a new blind JSpinnerField with a default number model
     */
	public JSpinnerField()
	{
		this(new SpinnerNumberModel());
	}
	

    /**
     * Create a new blind JSpinnerField with the specified model
     * 
     * @param model SpinnerModel
     */
	public JSpinnerField(SpinnerModel model)
	{
		super(model);
		// Only this model is observed. Every change of its value, including setValue from code,
		// notifies the field listeners.
		model.addChangeListener(this);
	}


    /**
     * Notifies a value changed event.
     */
	protected final void notifyValueChanged()
	{
		fireValueChanged(new FieldEvent(this));
		
		// After notifying, the baseline becomes the text of the current value.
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
		// No listener is detached here. A different value fires field events, and
		// notifyValueChanged then stores String.valueOf(getValue()) as initialValue.
		initialValue = value;
		setFieldValue(value);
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
	 * Parse the String parameter to a Double object if the current 
     * SpinnerModel is a number model of decimals, else to an Integer object.
     * 
	 * @param value String
	 */
	public final void setFieldValue(String value)
	{
		// A null value throws, and so does text that is not an integer, such as "3.5", in an
		// integer model.
		if (getModel() instanceof SpinnerNumberModel)
			setValue(getValue() instanceof Double ? (Object) Double.valueOf(value) : new Integer(value));
		else
			setValue(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public final String getFieldValue()
	{
		// A null model value becomes the text "null".
		return String.valueOf(getValue());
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
	 * @param e ChangeEvent
	 */
	public final void stateChanged(ChangeEvent e)
	{
		// Runs only when the model reports a change. Setting a value equal to the current one
		// fires nothing.
		notifyValueChanged();
	}
}
