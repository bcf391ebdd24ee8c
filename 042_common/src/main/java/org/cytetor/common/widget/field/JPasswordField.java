package org.cytetor.common.widget.field;

import java.util.Vector;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import org.cytetor.common.util.Crypto;
import org.cytetor.common.widget.field.event.FieldEvent;
import org.cytetor.common.widget.field.event.IFieldListener;

/**
 * Similar to javax.swing.JPasswordField but extended with listener features
 * to fire FieldEvents.
 * <br/>
 * This field transforms the password string with Crypto.cypher and 
 * returns this value by calling getFieldValue().
 * 
 * @see org.cytetor.common.widget.field.IField
 *
 */
public class JPasswordField extends javax.swing.JPasswordField implements IField
{
    /**
     * Column count used when none is given.
     */
    private static final int defaultColumns = 15; // default width

	/** The field name. */
	protected String fieldName;

	/** The initial value. */
	protected String initialValue;

	private Vector<IFieldListener> listeners = new Vector<IFieldListener>();


	/**
	 * Create a new blind JPasswordField.
	 */
	public JPasswordField()
	{
		this(null);
	}

	/**
	 * Create a new JPasswordField with the specified initial value.
     * 
	 * @param initialValue initial value
	 */
	public JPasswordField(final String initialValue)
	{
		this(initialValue, defaultColumns);
	}

	/**
	 * Create a new JPasswordField with the specified initial value and 
     * columns.
     * 
	 * @param initialValue initial value
	 * @param columns columns
	 */
	public JPasswordField(final String initialValue, int columns)
	{
		// A null document lets the superclass create its default model. The initial value is set
		// as plain text.
		super(null, initialValue, columns);

		this.initialValue = getFieldValue();
		this.setInputVerifier(new Verifier());
		// Every typed character is shown as '*'.
		this.setEchoChar('*');
	}


    /**
     * Check if the field value has changed (in comparison to the initial 
     * value).
     * 
     * @return boolean
     */
	public final boolean hasValueChanged()
	{
		// initialValue holds the getFieldValue form, which has been through Crypto.cypher. Each
		// cypher call draws a new IV, so the plain texts are compared.
		try
		{
			return !String.valueOf(getPassword()).equals(Crypto.decypher(initialValue));
		}
		catch (Exception e)
		{
			return true;
		}
	}

    /**
     * Notifies a value changed event.
     */
	public final void notifyValueChanged()
	{
		fireValueChanged(new FieldEvent(this));
		
		initialValue = getFieldValue();
	}

	private final void fireValueChanged(FieldEvent event)
	{
		for (IFieldListener listener : listeners)
		{
			listener.valueChanged(event);
		}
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
		// The value is shown as given. Reading it back through getFieldValue runs it through
		// Crypto.cypher.
		setFieldValue(value);
		initialValue = getFieldValue();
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
	 * {@inheritDoc}
	 */
	public final void setFieldValue(String value)
	{
		setText(value);
	}

	/**
	 * Returns the password transformed with Crypto.cypher, or the plain
	 * password if the transformation fails.
     * 
	 * @see org.cytetor.common.util.Crypto
     * @return password string
	 */
	public final String getFieldValue()
	{
		// getPassword returns a char array; String.valueOf builds a String from its contents.
		String pwd = String.valueOf(getPassword());
		
		try
		{
			// If cypher throws, the trace is printed and the uncyphered text is returned.
			pwd = Crypto.cypher(pwd);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return pwd;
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
	 * Like the text field verifier: reports a change when focus leaves and always returns true.
	 */
	protected class Verifier extends InputVerifier
	{
		public final boolean verify(JComponent source)
		{
			// notify value change on loss of focus
			JPasswordField tfield = (JPasswordField) source;

			if (tfield.hasValueChanged())
				tfield.notifyValueChanged();

			return true;
		}
	}
}
