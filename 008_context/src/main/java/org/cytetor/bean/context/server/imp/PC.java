/*
 * Static helpers that run the stub lifecycle for C: on-demand creation through Locator factories,
 * copying on fork, and ending. Errors thrown by factories and lifecycles are logged and not
 * rethrown, so a failing object is skipped rather than aborting the caller.
 */
package org.cytetor.bean.context.server.imp;

import java.util.Map;

import org.cytetor.framework.context.IContext;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.object.ILifecycle;
import org.cytetor.framework.object.ILifecycleFactory;
import org.cytetor.framework.object.IObjectFactory;
import org.cytetor.framework.object.Locator;

public final class PC {

    public static final Object lookup(Map<String, IContext.IStub> stubs, String nameURL, Object... datas) throws Exception {
        IContext.IStub stub = stubs.get(nameURL);
        if (stub != null) return stub.getObject();
        // Only the part before the first ':' picks the factory. For example, "db:main" uses
        // factory "db" and is cached under "db:main", so "db:other" creates a separate object.
        int index = nameURL.indexOf(':');
        String name = nameURL;
        if (index != -1) {
            name = nameURL.substring(0, index);
        }
        stub = createContextObject(name, datas);
        // If no factory is registered or creation fails, nothing is cached, and the next lookup
        // tries again.
        if (stub == null) return null;
        stubs.put(nameURL, stub);
        return stub.getObject();
    }

    private static final IContext.IStub createContextObject(String name, Object... datas) throws Exception {
        IObjectFactory<Object> objectFactory = (IObjectFactory<Object>)Locator.getObjectFactory(name);
        if (objectFactory == null) return null;
        Object object = null;
        try {
            object = objectFactory.createObject(datas);
        } catch (Throwable th) {
            // A failure while creating "logger" is printed to stdout instead of going through Log.
            if ("logger".equals(name)) {
                System.out.println("> "+th.getMessage()); // avoid logging through the failing logger
            }
            else {
                Log.severe(th.getMessage());
            }
            return null;
        }
        ILifecycle lifecycle = null;
        if (objectFactory instanceof ILifecycleFactory) {
            try {
                // If getLifeCycle throws, the error is logged and the object is still returned,
                // with a null lifecycle, so it will not be forked or ended.
                lifecycle = ((ILifecycleFactory)objectFactory).getLifeCycle();
            } catch (Throwable th) {
                if ("logger".equals(name)) {
                    System.out.println("> "+th.getMessage()); // avoid logging through the failing logger
                }
                else {
                    Log.severe(th.getMessage());
                }
            }
        }
        return (new Stub(object, lifecycle));
    }

    public static final void copy(C from, C to) {

        for (Map.Entry<String, IContext.IStub> entry: from.getStubs().entrySet()) {
            String name = entry.getKey();
            IContext.IStub stub = entry.getValue();
            ILifecycle lifecycle = stub.getLifecycle();
            // Stubs without a lifecycle are not carried into the fork.
            if (lifecycle == null) continue; // not forkable

            try {
                Object object = lifecycle.fork(stub.getObject());
                if (object == null) continue; // not forkable
                to.bind(name, object, lifecycle);
            } catch (Throwable th) {
                // A failing fork is logged and skipped; the other entries are still copied.
                Log.severe(th.getMessage());
            }
        }
    }

    public static final void end(Map<String, IContext.IStub> stubs) {

        for (Map.Entry<String, IContext.IStub> entry: stubs.entrySet()) {
            IContext.IStub stub = entry.getValue();
            finalize(stub);
        }

        // Clears only after every stub has been finalized.
        stubs.clear();
    }

    public static final void finalize(IContext.IStub stub) {
        if (stub == null) return;
        ILifecycle lifecycle = stub.getLifecycle();
        // Both a null stub and a null lifecycle are ignored, and any exception from end is logged,
        // not thrown.
        if (lifecycle == null) return; // nothing to end
        try {
            lifecycle.end(stub.getObject());
        } catch (Throwable th) {
            Log.severe(th.getMessage());
        }
    }
}
