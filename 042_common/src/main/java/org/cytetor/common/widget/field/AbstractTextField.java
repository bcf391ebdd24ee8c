package org.cytetor.common.widget.field;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.Document;

import org.cytetor.common.widget.document.JDocument;
import org.cytetor.common.widget.document.filter.IDocumentFilter;
import org.cytetor.common.widget.field.event.FieldEvent;
import org.cytetor.common.widget.field.event.IFieldListener;

/**
 * An abstract implementation of a IField that uses a JTextField as incorporated Component.
 * 
 * The JTextField will be modified with JDocument as default Model.
 */
public abstract class AbstractTextField extends JTextField implements IField
{
	/** The field name. */
	protected String fieldName;

	/** The initial value. */
	protected String initialValue;

	/**
	 * Listeners are called in the order they were added. A listener added twice is called twice.
	 */
	private Vector<IFieldListener> listeners = new Vector<IFieldListener>();


	/**
	 * Create a new blind AbstractTextField.
	 */
	protected AbstractTextField()
	{
		this(null);
	}

	/**
	 * Create a new AbstractTextField with the specified initial value.
	 * @param initialValue String
	 */
	protected AbstractTextField(final String initialValue)
	{
		this(initialValue, 0);
	}

	/**
	 * Create a new AbstractTextField with the specified initial value and
	 * the specified column count.
	 * 
	 * @param initialValue String
	 * @param columns int
	 */
	protected AbstractTextField(final String initialValue, int columns)
	{
		// Passing a null document makes JTextField call createDefaultModel. The initial text goes
		// in at that point, before any subclass adds filters, so it is never filtered.
		super(null, initialValue, columns);

		this.initialValue = initialValue;
		// The verifier reports a change when focus leaves, and it never blocks focus.
		this.setInputVerifier(new Verifier());
	}

    /**
     * Returns true if the filter engine is on.
     * @return boolean
     */
	public final boolean isFiltersEnabled()
	{
		Document doc = getDocument();
		// If the document has been replaced by one that is not a JDocument, the filter methods
		// report off or empty and otherwise do nothing.
		return doc instanceof JDocument && ((JDocument) doc).isFiltersEnabled();
	}

    /**
     * Toggle on/off the filter engine
     * @param flag boolean
     */
	public final void setEnableFilters(boolean flag)
	{
		Document doc = getDocument();
		if (doc instanceof JDocument)
			((JDocument) doc).setEnableFilters(flag);
	}

    /**
     * Returns true if one or more filters are added to the filter engine.
     * @return boolean
     */
	public final boolean isFiltered()
	{
		Document doc = getDocument();
		return doc instanceof JDocument && ((JDocument) doc).isFiltered();
	}

    /**
     * Adds a filter to the filter engine.
     * @param filter IDocumentFilter
     */
	public final void addFilter(IDocumentFilter filter)
	{
		Document doc = getDocument();
		if (doc instanceof JDocument)
			((JDocument) doc).addFilter(filter);
	}

    /**
     * Get a immutable list of the filters.
     * @return List<IDocumentFilter>
     */
	public final List<IDocumentFilter> getFilters()
	{
		Document doc = getDocument();
		return doc instanceof JDocument ? ((JDocument) doc).getFilters() : Collections.<IDocumentFilter>emptyList();
	}


	/**
	 * Called from the superclass constructor, before this class's fields are initialized, so it
	 * must not use them.
	 */
	@Override
	protected Document createDefaultModel()
	{
		return new JDocument();
	}


    /**
     * Check if the field value has changed (in comparison to the initial value).
     * @return boolean
     */
	public final boolean hasValueChanged()
	{
		// getText never returns null, but initialValue may be null, and then the field counts as
		// changed even when it is empty.
		return !(getFieldValue().equals(initialValue));
	}

    /**
     * Notify as value changed event.
     */
	public final void notifyValueChanged()
	{
		// Listeners run first and can still read the old baseline through getInitialValue.
		// Afterwards the baseline becomes the current text, so hasValueChanged returns false until
		// the next edit.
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
		// Filters are off while the value loads, so a value the filters would reject is still
		// shown. No field listener is notified here.
		boolean filtersEnabled = isFiltersEnabled();
		setEnableFilters(false);
		initialValue = value;
		setFieldValue(value);
		setEnableFilters(filtersEnabled);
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
	public void setFieldValue(String value)
	{
		// setText replaces the text through the document, so enabled filters apply. A rejected
		// value leaves the field empty, because the old text is removed first.
		setText(value);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getFieldValue()
	{
		return getText();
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
	 * InputVerifier.verify runs when focus is about to leave. Returning true always lets focus
	 * move on.
	 */
	protected final class Verifier extends InputVerifier
	{
		public final boolean verify(JComponent source)
		{
			// notify value change on loss of focus
			AbstractTextField tfield = (AbstractTextField) source;

			if (tfield.hasValueChanged())
				tfield.notifyValueChanged();

			return true;
		}
	}
}
