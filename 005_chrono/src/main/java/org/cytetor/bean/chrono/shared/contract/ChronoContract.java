/*
 * Binding contract for the chrono aspect. checkBindable raises nothing for any class, methods are
 * offered from IContract.ALL_METHODS with UNCHECKED selection, and fields use NONE selection with
 * null candidates.
 */
package org.cytetor.bean.chrono.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cytetor.framework.aop.IContract;

public class ChronoContract implements IContract {

    public final void checkBindable(Class cls){}

    public final Selection getMethodSelection() {
        return IContract.Selection.UNCHECKED;
    }

    public final Method[] getMethodCandidates(Class cls) {
        return IContract.ALL_METHODS;
    }

    public final Selection getFieldSelection() {
        return IContract.Selection.NONE;
    }

    public final Field[] getFieldCandidates(Class cls) {
        return null;
    }
}
