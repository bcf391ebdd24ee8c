/*
 * Row tag name; EditorUtil.formToMap reads the child elements that carry this tag.
 */
package org.cytetor.common.editor;

public interface TagCommon {
	String ROW = "row";
}
