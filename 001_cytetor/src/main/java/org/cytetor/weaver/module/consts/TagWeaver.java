/*
 * Element tag names for modules and their layers.
 */
package org.cytetor.weaver.module.consts;

public interface TagWeaver {
	// Module
	String MODULE 			= "module";
	String LAYER			= "layer";
}
