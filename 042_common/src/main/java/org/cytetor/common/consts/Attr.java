/*
 * Attribute-name strings shared as interface constants, so code that reads or writes these
 * attributes spells each key the same way.
 */
package org.cytetor.common.consts;

public interface Attr {
	String NAME = "name";
	String CLAS = "clas";
	String DESC = "desc";
	String VERS = "vers";
	String GRUP = "grup";
	String BDOC = "bdoc";
	String ICON = "icon";
	String EDIT = "edit";
	String RLVL = "rlvl";
	String CTRT = "ctrt";
	String JARF = "jarf";
	String LABL = "labl";
	String ENAB = "enab";
}
