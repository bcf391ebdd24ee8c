/*
 * States which fields and methods of a class an aspect may bind to, with a selection rule for each
 * kind and a bindability check that throws.
 */
package org.cytetor.framework.aop;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public interface IContract
{
  enum Selection
  {
    NONE,ONLY_ONE,AT_LEAST_ONE,UNCHECKED;
  }


  public final static Method[] ALL_METHODS=null;
  public final static Field[] ALL_FIELDS=null;


  public void checkBindable(Class claz) throws Exception;
  public Selection getFieldSelection();
  public Field[] getFieldCandidates(Class claz);
  public Selection getMethodSelection();
  public Method[] getMethodCandidates(Class claz);
}
