package org.cytetor.common.widget.document.filter;

/**
 * Accepts only strings which consist only of letters.
 */
public class StringFilter implements IDocumentFilter
{
	/**
	 * {@inheritDoc}
	 */
	public boolean accept(String str)
	{
		// An empty string passes because the loop never runs. Each UTF-16 char is tested on its
		// own.
		char[] carr = str.toCharArray();
		for (char c : carr)
		{
			if (!Character.isLetter(c))
				return false;
		}

		return true;
	}
}
