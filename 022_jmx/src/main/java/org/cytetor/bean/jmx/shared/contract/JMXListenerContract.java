package org.cytetor.bean.jmx.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.management.Notification;

import org.cytetor.common.reflect.ReflectUtil;
import org.cytetor.framework.aop.IContract;

/**
 * Contract for JMX Listner.
 * <p>
 * All hooked classes should have at least one listner method. 
 * </p>
 */
public class JMXListenerContract implements IContract {
    
    /** thrown when the target type has no listener method candidate */
    public static final Exception CE = new Exception("No candidate method for JMX Listener Contract"); 
    
    /** {@inheritDoc} */
    public final void checkBindable(Class targetType) throws Exception {
        // Binding fails with the shared CE exception when the type has neither a (Notification,
        // Object) method nor a no-argument method.
        if (getMethodCandidates(targetType).length < 1)
            throw CE;
    }

    /** {@inheritDoc} */
    public final Selection getMethodSelection() {
        return IContract.Selection.UNCHECKED;
    }

    /** {@inheritDoc} */
    public final Method[] getMethodCandidates(Class targetType) {
        Method[] m1 = ReflectUtil.getMethodWithParamTypes(targetType, new Class[]{Notification.class, Object.class});
        Method[] m2 = ReflectUtil.getMethodWithParamTypes(targetType, new Class[0]);
        
        // The two-argument (Notification, Object) matches come first, then the no-argument ones.
        // No method can match both lists, so none appears twice.
        Method[] retval = new Method[m1.length+m2.length];
        System.arraycopy(m1, 0, retval, 0, m1.length);
        System.arraycopy(m2, 0, retval, m1.length, m2.length);
        
        return retval;
    }

    /** {@inheritDoc} */
    public final Selection getFieldSelection() {
        return IContract.Selection.NONE;
    }

    /** {@inheritDoc} */
    public final Field[] getFieldCandidates(Class targetType) {
        // Returns null, not an empty array, alongside field selection NONE.
        return null;
    }

}
