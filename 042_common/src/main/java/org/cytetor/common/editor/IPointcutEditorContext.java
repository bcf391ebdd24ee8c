/*
 * Adds a pointcut target to the editor context: its info and label, the reflective fields and
 * methods to choose from, the IContract.Selection for each of the two, and the current choices as
 * elements.
 */
package org.cytetor.common.editor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

import org.cytetor.common.reflect.BeanInfo;
import org.cytetor.framework.aop.IContract;
import org.jdom.Element;

public interface IPointcutEditorContext extends IEditorContext {
	public BeanInfo getTargetInfo();

	public String getTargetLabel();

	public Field[] getFields();
	public IContract.Selection getFieldSelection();

	public Method[] getMethods();
	public IContract.Selection getMethodSelection();

	public Collection<Element> getSelectedFields();
	public Collection<Element> getSelectedMethods();
}
