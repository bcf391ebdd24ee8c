package org.cytetor.common.widget.document.filter;

/**
 * Interface for document filter rules. The implementing goal is to
 * return true if the inserted string is acceptable.
 * 
 * 
 * @see org.cytetor.common.widget.document.JDocument
 */
public interface IDocumentFilter
{
	/**
	 * Returns true if the inserted string can be inserted in a document.
	 * 
	 * @param str String 
	 * @return boolean
	 */
	public boolean accept(String str);
}
