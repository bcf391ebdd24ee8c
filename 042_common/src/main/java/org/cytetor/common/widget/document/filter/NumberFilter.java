package org.cytetor.common.widget.document.filter;

/**
 * Accepts only strings which consist of digits.
 */
public class NumberFilter implements IDocumentFilter
{
	/**
	 * {@inheritDoc}
	 */
	public boolean accept(String str)
	{
		// An empty string passes. Signs, separators and letters are rejected.
		char[] carr = str.toCharArray();
		for (char c : carr)
		{
			if (!Character.isDigit(c))
				return false;
		}

		return true;
	}
}
