package org.cytetor.bean.javarpc.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cytetor.framework.aop.IContract;

/**
 * Contract is commonly used for the bean. <BR>
 *
 * @see	org.cytetor.framework.aop.IContract
 */
public class JavaRpcContract implements IContract
{
  /**
   * Nothing done.
   */
  public final void checkBindable(Class instanceClass)
  {
  }



  /**
   * All fields are ignored.
   */
  public final Selection getFieldSelection()
  {
    return IContract.Selection.NONE ;
  }


  /**
   * No field requested.
   */
  public final Field[] getFieldCandidates(Class instanceClass)
  {
    return null;
  }



  /**
   * At least one method must be selected.
   */
  public final Selection getMethodSelection()
  {
    return IContract.Selection.AT_LEAST_ONE;
  }



  /**
   * You are free to add any method that will handle the rpc request.
   */
  public final Method[] getMethodCandidates(Class instanceClass)
  {
    return IContract.ALL_METHODS;
  }
}
