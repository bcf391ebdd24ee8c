package org.cytetor.bean.context.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cytetor.framework.aop.IContract;

/**
 * <b>Class</b>: ContextParameterContract, contract explicit for class binded
 * by ContextParameter. Default configuration is to do not any specific.
 *
 */
public final class ContextParameterContract implements IContract{

    /**
     * @see IContract#checkBindable(java.lang.Class)
     */
    public final void checkBindable(final Class clazz) throws Exception
    {
        // Nothing to do
    }

    /**
     * @see IContract#getFieldSelection
     */
    public final Selection getFieldSelection()
    {
        // Field selection is NONE, which matches the null field candidates below.
        return Selection.NONE;
    }

    /**
     * @see IContract#getFieldCandidates(java.lang.Class)
     */
    public final Field[] getFieldCandidates(Class clazz)
    {
        // Returns null rather than an empty array, so callers must check for null before
        // iterating.
        return null;
    }

    /**
     * @see IContract#getMethodSelection
     */
    public final Selection getMethodSelection()
    {
        return Selection.NONE;
    }

    /**
     * @see IContract#getMethodCandidates(java.lang.Class)
     */
    public final Method[] getMethodCandidates(Class clazz)
    {
        // Null here as for fields, and method selection is NONE as well.
        return null;
    }
}
