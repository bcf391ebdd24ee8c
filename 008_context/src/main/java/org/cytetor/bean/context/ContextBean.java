/*
 * Exposes the per-thread context manager as an object factory named "Context". createObject hands
 * back this same instance, and each context method forwards to the static TCxMngr, so all context
 * state lives per thread in that manager rather than in this bean.
 */
package org.cytetor.bean.context;

import org.cytetor.bean.context.server.imp.Cx;
import org.cytetor.bean.context.server.imp.TCxMngr;
import org.cytetor.framework.context.IContext;
import org.cytetor.framework.context.ThreadContext;
import org.cytetor.framework.object.IObjectFactory;

public final class ContextBean implements IObjectFactory<ThreadContext.Impl>, ThreadContext.Impl {

    @Override
    public final String getObjectName() {
        return "Context";
    }

    @Override
    public final ThreadContext.Impl createObject(Object... params) {
        return this;
    }

    public final IContext getContext() {
        return TCxMngr.get();
    }

    public final void setContext(IContext cx) {
        // The cast accepts only Cx instances; any other IContext implementation fails here with a
        // ClassCastException.
        TCxMngr.set((Cx)cx);
    }

    public final void startThread(Thread thread) {
        TCxMngr.startThread(thread);
    }

    public final void setStatus(boolean run, String info) {
        TCxMngr.setStatus(run, info);
    }

    public final void reset() {
        TCxMngr.reset();
    }
}
