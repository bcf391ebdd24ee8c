/*
 * XML element tag names kept as shared constants, so code that parses and writes these tags spells
 * each name the same way.
 */
package org.cytetor.common.consts;

public interface Tag {

	String BEANS = "beans";
	String WEAVING = "weaving";
	String UNIVERSE = "universe";
	String SCHEMA = "schema";
	String INSTANCE = "instance";
	String PARA = "para";
	String ASPECT = "aspect";
	String BEAN = "bean";
	String POINTCUT = "pointcut";
	String METHOD = "method";
	String FIELD = "field";
}
