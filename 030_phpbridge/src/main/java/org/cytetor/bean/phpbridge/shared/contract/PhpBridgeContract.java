/*
 * Contract that lets any class bind, offers methods without checking them, and selects no fields.
 */
package org.cytetor.bean.phpbridge.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cytetor.framework.aop.IContract;

public class PhpBridgeContract implements IContract {

	/**
	 * The body is empty, so binding is never refused.
	 */
	@Override
	public final void checkBindable(Class clazz) {

	}

	@Override
	public final Selection getMethodSelection() {
		// Methods are not checked; the candidates come from IContract.ALL_METHODS.
		return Selection.UNCHECKED;
	}

	@Override
	public final Method[] getMethodCandidates(Class clazz) {
		return IContract.ALL_METHODS;
	}

	@Override
	public final Selection getFieldSelection() {
		return Selection.NONE;
	}

	@Override
	public final Field[] getFieldCandidates(Class clazz) {
		return null;
	}

}
