/*
 * Runs each intercepted call with its own "global" binding: a copy of the caller's map with this
 * pointcut's variables laid over it. The copy is bound before the call proceeds.
 */
package org.cytetor.bean.global.server;

import org.cytetor.bean.global.server.imp.GlobalMap;
import org.cytetor.framework.context.IContext;
import org.cytetor.framework.context.ThreadContext;
import org.cytetor.framework.injection.IController;
import org.cytetor.framework.injection.InvocationTarget;

public final class GlobalAdvice implements IController {
  // member
  private final GlobalMap envp;
  // constructor
  public GlobalAdvice (GlobalMap envp) {
    this.envp = envp;
  }
  // Business
  @SuppressWarnings("unchecked")
  public final Object intercept(InvocationTarget invocation) throws Exception {
    // push
    GlobalMap current = ((GlobalMap)ThreadContext.lookup("global")).clone();
    // Same-named pointcut variables replace the caller's, including their inherit flag; GlobalVar
    // objects are shared, and they cannot change.
    current.putAllVar(envp); // inherit config override the parent context
    IContext tctx = ThreadContext.get();
    IContext.IStub stub = tctx.bind("global", current, new GlobalLifecycle());
    try {
      return invocation.proceed();
    }
    finally {
      // Runs even when proceed throws, so this binding never outlives the call.
      tctx.unbind("global", stub);
    }
  }
}
