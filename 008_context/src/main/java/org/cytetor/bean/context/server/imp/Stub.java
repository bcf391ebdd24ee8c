/*
 * An immutable pair of an object and its optional lifecycle. A null lifecycle makes PC skip the
 * stub both when forking and when ending.
 */
package org.cytetor.bean.context.server.imp;

import org.cytetor.framework.context.IContext;
import org.cytetor.framework.object.ILifecycle;

public class Stub implements IContext.IStub {
    private final Object object;
    private final ILifecycle lifecycle;

    public Stub(Object object, ILifecycle lifecycle) {
        this.object = object;
        this.lifecycle = lifecycle;
    }

    @Override
    public final Object getObject() {
        return object;
    }

    @Override
    public final ILifecycle getLifecycle() {
        return lifecycle;
    }
}
