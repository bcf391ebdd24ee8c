/*
 * XML names shared by JVMBean's property loading and JVMEditor's table.
 */
package org.cytetor.bean.jvm.shared;

public interface ConstJVM {

	public static final String
		PROPERTY = "property",
		PROPERTY_NAME = "name",
		PROPERTY_VALUE = "value";
}
