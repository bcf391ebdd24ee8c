package org.cytetor.common.widget.document.filter;

/**
 * Accepts only strings which consist of uppercase letters.
 */
public class StringUppercaseFilter implements IDocumentFilter
{
	/**
	 * {@inheritDoc}
	 */
	public boolean accept(String str)
	{
		// An empty string passes. Digits, spaces and lowercase letters are rejected.
		char[] carr = str.toCharArray();
		for (char c : carr)
		{
			if (!Character.isUpperCase(c))
				return false;
		}

		return true;
	}
}
