/*
 * Attribute names that the weaver stores on elements.
 */
package org.cytetor.weaver.module.consts;

public interface AttrWeaver {
	String WID	= "wid";
	String XPOS	= "xpos";
	String YPOS	= "ypos";
}
