package org.cytetor.common.widget.field;

import org.cytetor.common.widget.document.filter.NumberFilter;

/**
 * Similar to JTextField but with a NumberFilter and IFieldListeners.
 *  
 * @see org.cytetor.common.widget.field.AbstractTextField
 * @see org.cytetor.common.widget.field.IField
 * @see org.cytetor.common.widget.document.filter.NumberFilter
 *
 */
public class JNumberField extends AbstractTextField
{	
	/**
     * Create a new JNumberField.
     */
	public JNumberField()
	{
		// add document filters
        addFilter(new NumberFilter());
	}
}
