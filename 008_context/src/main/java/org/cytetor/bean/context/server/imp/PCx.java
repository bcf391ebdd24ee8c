/*
 * Temporarily overlays a set of stubs on a context and later restores it. bind returns the stubs
 * it displaced, and unbind must get that same map back, along with the same stubs map, to put them
 * back.
 */
package org.cytetor.bean.context.server.imp;

import java.util.HashMap;
import java.util.Map;

import org.cytetor.framework.context.IContext;

public class PCx {

    public static final Map<String,IContext.IStub> bind(C c, Map<String, IContext.IStub> stubs) {

        // Stays null until a name is found already bound, so callers must accept a null result.
        Map<String,IContext.IStub> oldStubs = null;
        for (Map.Entry<String, IContext.IStub> stub: stubs.entrySet()) {
            String key = stub.getKey();
            IContext.IStub oldStub = c.bind(key, stub.getValue());
            if (oldStub == null) continue;
            if (oldStubs == null) {
                oldStubs = new HashMap<String,IContext.IStub>();
            }
            oldStubs.put(key, oldStub);
        }
        return oldStubs;
    }

    public static final void unbind(C c, Map<String, IContext.IStub> stubs, Map<String, IContext.IStub> oldStubs) {

        for (String name: stubs.keySet()) {
            // Names that displaced nothing are simply removed, after their lifecycle end has run.
            IContext.IStub oldStub = oldStubs != null? oldStubs.get(name): null;
            c.unbind(name, oldStub);
        }
    }
}
