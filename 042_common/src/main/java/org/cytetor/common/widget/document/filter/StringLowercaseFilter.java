package org.cytetor.common.widget.document.filter;

/**
 * Accpets only strings which consist of lowercase letters.
 */
public class StringLowercaseFilter implements IDocumentFilter
{
	/**
	 * {@inheritDoc}
	 */
	public boolean accept(String str)
	{
		// An empty string passes. Digits, spaces and uppercase letters are rejected.
		char[] carr = str.toCharArray();
		for (char c : carr)
		{
			if (!Character.isLowerCase(c))
				return false;
		}

		return true;
	}
}
