/*
 * Declares which members of a bound bean the web-service aspect can use: every method is a
 * candidate, at least one must be selected, no fields apply, and checkBindable accepts any class.
 */
package org.cytetor.bean.cxf.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cytetor.framework.aop.IContract;

public class CXFWSContract implements IContract
{
  @Override
  public final void checkBindable (Class cc) { }
  
  public final Selection getMethodSelection ()
  {
    // At least one method is to be selected to get a contract generated
    return IContract.Selection.AT_LEAST_ONE;
  }
  
  public final Method[] getMethodCandidates (Class clazz)
  {
    return IContract.ALL_METHODS;
  }
  
  public final Selection getFieldSelection ()
  {
    return IContract.Selection.NONE;
  }
  
  public final Field[] getFieldCandidates (Class clazz)
  {
    return null;
  }
}
