package org.cytetor.common.widget.field;

import org.cytetor.common.widget.document.filter.StringLowercaseFilter;
import org.cytetor.common.widget.document.filter.StringUppercaseFilter;

/**
 * Similar to JTextField but with an optional case filter and IFieldListeners.
 * 
 * 
 * @see org.cytetor.common.widget.field.AbstractTextField
 * @see org.cytetor.common.widget.field.IField
 * @see org.cytetor.common.widget.document.filter.StringUppercaseFilter
 * @see org.cytetor.common.widget.document.filter.StringLowercaseFilter
 */
public class JStringField extends AbstractTextField
{
    private static final int defaultColumns = 15; // default width
	
	/** The case definition. */
	public static enum Case
	{
		/** upper */
		upper,
		
		/** lower */
		lower,
		
		/** ignore */
		ignore;
	};

	/**
	 * Create a new blind JStringField.
	 */
	public JStringField()
	{
		// Case.ignore adds no filter, so any text is accepted.
		this(Case.ignore);
	}

    /**
     * Create a new JStringField with the specified initial value.
	 * @param initialValue initial value
	 */
	public JStringField(String initialValue)
	{
		this(initialValue, Case.ignore);
	}

    /**
     * Create a new JStringField with the specified case.
     * @param caseRule case rule to use
     */
	public JStringField(Case caseRule)
	{
		this(null, caseRule);
	}

	/**
     * Create a new JStringField with the specified initial value and case.
	 * @param initialValue initial value
	 * @param caseRule case rule to use
     */
	public JStringField(String initialValue, Case caseRule)
	{
		this(initialValue, defaultColumns, caseRule);
	}
	
    /**
     * Create a new JStringField with the specified initial value, width and 
     * case.
     * 
     * @param initialValue initial value
     * @param columns column count (width)
     * @param caseRule case rule to use
     */
	public JStringField(String initialValue, int columns, Case caseRule)
	{
		// The superclass constructor inserts the initial value before the case filter below is
		// added, so an initial value in the wrong case is kept. Later inserts in the wrong case
		// are dropped whole, not converted.
		super(initialValue, columns);

		// add document filters
        if (caseRule == Case.upper)
            addFilter(new StringUppercaseFilter());
        else if (caseRule == Case.lower)
            addFilter(new StringLowercaseFilter());
	}
}
