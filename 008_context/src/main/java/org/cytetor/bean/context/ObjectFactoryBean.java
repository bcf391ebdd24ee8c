/*
 * Registers a bean as a named thread-context object factory. The bean's class is checked against
 * this aspect's contract, its object name is validated, and the factory is added to the Locator,
 * where PC.createContextObject later finds it by name. The returned advice records that name.
 */
package org.cytetor.bean.context;

import org.cytetor.bean.context.server.ObjectFactoryAdvice;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.object.IObjectFactory;
import org.cytetor.framework.object.Locator;

public final class ObjectFactoryBean implements IAspect<ObjectFactoryAdvice> {
    private IMetadata meta = null;

    public ObjectFactoryBean() {
    }

    /**
     * Reads the metadata once and caches it in meta for later calls.
     */
    public final IMetadata getMetadata() throws Exception {
        if (meta == null) {
            meta = Bean.getMetadata(this);
        }
        return meta;
    }

    @Override
    @MethodInfo(desc="Called at the framework initialisation to apply a pointcut. Must not be called by others means")
    public final ObjectFactoryAdvice createAdvice(IPointcut pointcut) throws Exception {

        Object objToBeBound = pointcut.getTargetMetadata().getBean();

        // Runs before the cast on the next line, so a bean whose class fails the contract is
        // rejected by the contract check instead of by a ClassCastException.
        getMetadata().getContract().checkBindable(objToBeBound.getClass());

        final IObjectFactory<?> factory = (IObjectFactory<?>)objToBeBound;
        String name = factory.getObjectName();
        // A null, empty or whitespace-only name is rejected before anything is registered.
        if (name == null || name.trim().isEmpty()) throw new Exception("Invalid value for object name: "+name);

        Locator.addObjectFactory(name, factory);

        Log.info("\t (*) Adding ("+name+") Thread's Context Object Factory");

        return (new ObjectFactoryAdvice(name));
    }
}
