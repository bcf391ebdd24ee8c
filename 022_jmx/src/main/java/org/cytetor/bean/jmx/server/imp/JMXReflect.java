/*
 * Reads and writes a bean's fields reflectively, either by name or through a resolved Field; the
 * name-based overloads look the field up with getField and then delegate to the Field-based
 * overloads, which call Field.set and Field.get.
 */
package org.cytetor.bean.jmx.server.imp;

import java.lang.reflect.Field;

public final class JMXReflect {

	public static final Field getField(Object bean, String fieldName) throws NoSuchFieldException {
		Class<?> type = bean.getClass();
		// Class.getField finds only public fields, inherited ones included, so a non-public or
		// absent name throws NoSuchFieldException.
		return type.getField(fieldName);
	}
	
	public static final void setFieldValue(Object bean, String fieldName, Object value) throws IllegalAccessException, NoSuchFieldException {
		Field field = getField(bean, fieldName);
		setFieldValue(bean, field, value);
	}
	
	public static final void setFieldValue(Object bean, Field field, Object value) throws IllegalAccessException {
		field.set(bean, value);
	}
	
	public static final Object getFieldValue(Object bean, String fieldName) throws IllegalAccessException, NoSuchFieldException {
		Field field = getField(bean, fieldName);
		return getFieldValue(bean, field);
	}

	public static final Object getFieldValue(Object bean, Field field) throws IllegalAccessException {
		return field.get(bean);
	}
}
