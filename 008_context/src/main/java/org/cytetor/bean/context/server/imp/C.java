/*
 * A named store of stubs, where each stub pairs an object with an optional lifecycle. Lookups may
 * create objects on demand through PC. Replacing a stub with bind does not end the old one,
 * whereas unbind and end run the lifecycle end hook.
 */
package org.cytetor.bean.context.server.imp;

import java.util.Hashtable;
import java.util.Map;

import org.cytetor.framework.context.IContext;
import org.cytetor.framework.object.ILifecycle;

public class C {

    /**
     * Hashtable rejects null keys and values, so a null name or stub passed to bind throws
     * NullPointerException.
     */
    private final Map<String, IContext.IStub> stubs = new Hashtable<String, IContext.IStub>();

    public final boolean isBound(String name) {
        return stubs.get(name) != null;
    }

    public final Object getObject(String name) {
        IContext.IStub stub = stubs.get(name);
        if (stub != null) return stub.getObject();
        return null;
    }

    public final Object lookup(String nameURL, Object... datas) throws Exception {
        // Besides reading, this can create an object through a registered factory and cache its
        // stub in this map.
        return PC.lookup(stubs, nameURL, datas);
    }

    public final IContext.IStub getStub(String name) {
        return stubs.get(name);
    }

    public final Map<String, IContext.IStub> getStubs() {
        // Returns the live map rather than a copy; PC.copy iterates it and PC.end clears it.
        return stubs;
    }

    public final IContext.IStub bind(String name, Object obj, ILifecycle lifecycle) {
        return bind(name, new Stub(obj, lifecycle));
    }

    public final IContext.IStub bind(String name, IContext.IStub stub) {
        // Returns the displaced stub without ending it; PCx.bind keeps that stub so it can be
        // restored later.
        return stubs.put(name, stub);
    }

    public final void unbind(String name) {
        unbind(name, null);
    }

    /**
     * Ends the old stub's lifecycle before binding the replacement, so a replacement under the
     * same name is never itself ended here.
     */
    public final void unbind(String name, IContext.IStub stub) {
        IContext.IStub oldstub = stubs.remove(name);
        if (oldstub != null) {
            PC.finalize(oldstub);
        }
        if (stub != null) {
            bind(name, stub);
        }
    }
    public final void end() {
        PC.end(stubs);
    }
}
