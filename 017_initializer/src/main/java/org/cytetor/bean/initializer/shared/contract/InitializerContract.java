/*
 * Defines when a class can take an initializer. It must offer at least one method with no
 * arguments or a single JDOM Element argument. Exactly one method is selected and no fields are.
 */
package org.cytetor.bean.initializer.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cytetor.common.reflect.ReflectUtil;
import org.cytetor.framework.aop.IContract;
import org.jdom.Element;

public final class InitializerContract implements IContract {

    @Override
    public final void checkBindable(Class cls) throws Exception {
        // Binding fails only when neither kind of candidate method exists.
        Method[] ms = getMethodCandidates(cls);

        if (ms == null || ms.length == 0)
            throw new Exception(
                    "One method should contains no arguments or a JDOM Element.class");

    }

    public final Selection getMethodSelection() {
        return IContract.Selection.ONLY_ONE;
    }

    public final Method[] getMethodCandidates(Class cls) {
        List<Method> candidates = new ArrayList<Method>();

        // The null parameter-type array is used for the no-argument lookup. No-argument methods
        // come first in the result, followed by the methods taking one Element.
        Method[] m0 = ReflectUtil.getMethodWithParamTypes(cls, null);
        candidates.addAll(Arrays.asList(m0));

        Method[] m1 = ReflectUtil.getMethodWithParamTypes(cls,
                new Class[] { Element.class });
        candidates.addAll(Arrays.asList(m1));

        return candidates
                .toArray(new Method[candidates.size()]);
    }

    public final Selection getFieldSelection() {
        return IContract.Selection.NONE;
    }

    /**
     * Returns null rather than an empty array, since field selection is NONE.
     */
    public final Field[] getFieldCandidates(Class cls) {
        return null;
    }
}
