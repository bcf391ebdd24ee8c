/*
 * Attribute names for editor rows; EditorUtil.formToMap takes each key from NAME and its value
 * from VALU.
 */
package org.cytetor.common.editor;

public interface AttrCommon {
	String NAME = "name";
	String DESC = "desc";
	String VALU = "valu";
}
