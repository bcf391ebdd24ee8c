/*
 * Wraps each intercepted call so that the configured stubs are visible in the current thread's
 * context only while the call runs. Any stubs they displace are kept and restored afterwards.
 */
package org.cytetor.bean.context.server;

import java.util.Map;

import org.cytetor.bean.context.server.imp.Cx;
import org.cytetor.bean.context.server.imp.PCx;
import org.cytetor.bean.context.server.imp.TCxMngr;
import org.cytetor.framework.context.IContext;
import org.cytetor.framework.injection.IController;
import org.cytetor.framework.injection.InvocationTarget;

public final class ContextObjectAdvice implements IController {
    private final Map<String, IContext.IStub> stubs;

    public ContextObjectAdvice(Map<String, IContext.IStub> stubs) {
        this.stubs = stubs;
    }

    public final Object intercept(InvocationTarget invkt) throws Exception {
        final Cx cx = TCxMngr.get();
        // oldStubs holds only the names that were already bound, or null if none were.
        final Map<String, IContext.IStub> oldStubs = PCx.bind(cx, stubs);
        try {
            return invkt.proceed();
        } finally {
            // Runs even if proceed throws. Each advice name is removed, which ends its lifecycle,
            // and any stub it displaced is put back.
            PCx.unbind(cx, stubs, oldStubs);
        }
    }
}
