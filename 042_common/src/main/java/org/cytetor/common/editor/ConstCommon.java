/*
 * Display labels for the name, label, value and description of editor entries.
 */
package org.cytetor.common.editor;

public interface ConstCommon {
	String NAME = "Name";
	String LABL = "Label";
	String VALU = "Value";
	String DESC = "Description";
}
