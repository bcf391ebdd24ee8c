package org.cytetor.common.widget.document.filter;

import java.util.regex.Pattern;

/**
 * Filter using regular expressions
 */
public class PatternFilter implements IDocumentFilter
{
	private final Pattern ptrn;

    /**
     * Create a new PatternFilter with the specified regular expression.
     * @param regex regular expression
     */
	public PatternFilter(String regex)
	{
		this(Pattern.compile(regex));
	}

    /**
     * Create a new PatternFilter with the specified compiled regular
     * expression.
     * @param ptrn java.util.regex.Pattern
     */
	public PatternFilter(Pattern ptrn)
	{
		this.ptrn = ptrn;
	}


	/**
	 * {@inheritDoc}
	 */
	public boolean accept(String str)
	{
		// matches() requires the whole inserted piece to match, not a substring. For example,
		// "\\d+" accepts "42" but rejects "4a".
		return ptrn.matcher(str).matches();
	}
}
