/*
 * Sets the binding rules for the GraniteDS bean: any class may be bound, no fields are offered,
 * and at least one method must be chosen from the full method set.
 */
package org.cytetor.bean.graniteds.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cytetor.framework.aop.IContract;

/**
 * GraniteDSContract. Implementation du contrat pour Granite DS.<br>
 * <br>
 */
public class GraniteDSContract implements IContract {

    /**
     * {@inheritDoc}
     */
    public final void checkBindable(Class clazz) {
        // aucune vérification.
    }

    /**
     * {@inheritDoc}
     */
    public final Selection getFieldSelection() {
        // Goes with the null field candidates below, so this contract offers no fields.
        return Selection.NONE;
    }

    /**
     * {@inheritDoc}
     */
    public final Field[] getFieldCandidates(Class clazz) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public final Selection getMethodSelection() {
        // At least one method must be selected from the candidates returned below.
        return Selection.AT_LEAST_ONE;
    }

    /**
     * {@inheritDoc}
     */
    public final Method[] getMethodCandidates(Class clazz) {
        // The same ALL_METHODS set is returned whatever class is passed in.
        return ALL_METHODS;
    }
}
