/*
 * Checks that a class bound through the object-factory mechanism implements IObjectFactory, and
 * otherwise asks for no field or method selection: both selection methods return NONE and both
 * candidate methods return null.
 */
package org.cytetor.bean.context.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cytetor.framework.aop.IContract;
import org.cytetor.framework.object.IObjectFactory;

/**
 * <b>Class</b>: ObjectFactoryContract, contract explicit for class binded
 * by ObjectFactory.
 *
 */
public final class ObjectFactoryContract implements IContract{

    /** @see IContract#checkBindable(java.lang.Class)*/
    public final void checkBindable(final Class clazz) throws Exception
    {
        // isAssignableFrom accepts IObjectFactory itself, any implementing class and its
        // subclasses; a null clazz raises NullPointerException here rather than the contract
        // message.
        if (!IObjectFactory.class.isAssignableFrom(clazz))
        {
            throw new
                    Exception("Contrat : Implementation of IObjectFactory interface required");
        }
    }

    /** @see IContract#getFieldSelection()*/
    public final Selection getFieldSelection()
    {
        return Selection.NONE;
    }

    /** @see IContract#getFieldCandidates(java.lang.Class)*/
    public final Field[] getFieldCandidates(Class clazz)
    {
        // Returns null rather than an empty array, consistent with the NONE field selection.
        return null;
    }

    /** @see IContract#getMethodSelection()*/
    public final Selection getMethodSelection()
    {
        return Selection.NONE;
    }

    /** @see IContract#getMethodCandidates(java.lang.Class)*/
    public final Method[] getMethodCandidates(Class clazz)
    {
        // Returns null, matching the NONE method selection.
        return null;
    }
}
