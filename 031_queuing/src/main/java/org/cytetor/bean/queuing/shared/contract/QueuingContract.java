/*
 * Implements the framework's IContract so that it chooses no members: method and field selection
 * both report NONE, and both candidate lookups return null rather than an array.
 */
package org.cytetor.bean.queuing.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cytetor.framework.aop.IContract;

public class QueuingContract implements IContract {

    /**
     * {@inheritDoc}
     */
    @Override
    public final void checkBindable(Class aType) {
        // TODO クラスにバインド可能か否かのチェック
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Selection getMethodSelection() {
        // NONE matches getMethodCandidates returning null for every type.
        return Selection.NONE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Method[] getMethodCandidates(Class aType) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Selection getFieldSelection() {
        // NONE matches getFieldCandidates returning null for every type.
        return Selection.NONE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
     public final Field[] getFieldCandidates(Class aType) {
        return null;
    }

}
