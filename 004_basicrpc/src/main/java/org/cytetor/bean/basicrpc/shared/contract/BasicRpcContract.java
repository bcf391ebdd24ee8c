/*
 * Tells the framework which methods of a bound class can be called over RPC: public methods,
 * inherited ones included, whose parameter types all pass UtilBasicRpc.isValidType. No fields are
 * selected, and binding fails when no method qualifies.
 */
package org.cytetor.bean.basicrpc.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cytetor.bean.basicrpc.shared.UtilBasicRpc;
import org.cytetor.common.util.ListUtil;
import org.cytetor.framework.aop.IContract;

public class BasicRpcContract implements IContract {
  public final void checkBindable(Class clazz) throws Exception {
    // A method with no parameters has no types to reject, so it always qualifies.
    Method[] methods = this.getMethodCandidates(clazz);
    if (methods == null || methods.length == 0)
      throw new Exception("At least one method should contains no arguments or with java.lang types or array");
  }
  public final Selection getFieldSelection() {
    return Selection.NONE;
  }
  public final Field[] getFieldCandidates(Class clazz) {
    return null;
  }
  public final Selection getMethodSelection() {
    return Selection.AT_LEAST_ONE;
  }
  public final Method[] getMethodCandidates(Class clazz) {
    List<Method> methods = ListUtil.asList(clazz.getMethods());
    List<Method> toRemove = new ArrayList<Method>();
    for (Method m : clazz.getMethods()) {
      // One rejected parameter is enough to drop the method, so the inner loop stops there.
      for (Class<?> c : m.getParameterTypes()) {
        if (!UtilBasicRpc.isValidType(c)) {
          toRemove.add(m);
          break;
        }
      }
    }
    methods.removeAll(toRemove);
    return methods.toArray(new Method[methods.size()]);
  }
}
