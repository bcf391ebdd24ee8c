/*
 * Contract given to the framework's AOP binding that names which members of a bound class it uses.
 */
package org.cytetor.bean.scheduler.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cytetor.common.reflect.ReflectUtil;
import org.cytetor.framework.aop.IContract;

public final class SchedulerContract implements IContract {
    @Override
    public final void checkBindable(Class clazz) {

    }

    @Override
    public final Selection getMethodSelection() {
        // Exactly one method is to be selected from the candidates below.
        return Selection.ONLY_ONE;
    }

    @Override
    public final Method[] getMethodCandidates(Class clazz) {
        // Candidates are the methods matched against an empty parameter-type array.
        return ReflectUtil.getMethodWithParamTypes(clazz, new Class<?>[] {});
    }

    @Override
    public final Selection getFieldSelection() {
        // No fields are selected, which fits the null candidate array returned below.
        return Selection.NONE;
    }

    @Override
    public final Field[] getFieldCandidates(Class clazz) {
        return null;
    }
}
