/*
 * Joins an aspect's metadata to a target's metadata, exposing the selected fields and methods, the
 * JDOM elements describing the binding overall and per member, and the advice.
 */
package org.cytetor.framework.aop;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cytetor.framework.bean.IMetadata;
import org.jdom.Element;

public interface IPointcut
{
  public Integer getPointcutID();
  public IMetadata getAspectMetadata();
  public IMetadata getTargetMetadata();
  public Field[] getSelectedFields();
  public Method[] getSelectedMethods();
  public Element getElement();
  public Element getParameter();
  public Element getElement(Field fld);
  public Element getElement(Method m);
  public Object getAdvice();
}
