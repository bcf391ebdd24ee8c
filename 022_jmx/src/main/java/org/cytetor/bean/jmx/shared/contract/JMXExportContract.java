package org.cytetor.bean.jmx.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cytetor.framework.aop.IContract;

/**
 * contract for jmx export hook.
 * <p>
 * This hook exports all methods. 
 * </p>
 */
public class JMXExportContract implements IContract {
    
    /** {@inheritDoc} */
    public final void checkBindable(Class targetType) {
    }

    /** {@inheritDoc} */
    public final Selection getMethodSelection() {
        return IContract.Selection.UNCHECKED;
    }

    /** {@inheritDoc} */
    public final Method[] getMethodCandidates(Class targetType) {
        // Every method and every field is offered as a candidate, and checkBindable never rejects
        // a type, so this contract binds to any target.
        return IContract.ALL_METHODS;
    }
    
    /** {@inheritDoc} */
    public final Selection getFieldSelection() {
        return IContract.Selection.UNCHECKED;
    }

    /** {@inheritDoc} */
    public final Field[] getFieldCandidates(Class targetType) {
        return IContract.ALL_FIELDS;
    }
}
