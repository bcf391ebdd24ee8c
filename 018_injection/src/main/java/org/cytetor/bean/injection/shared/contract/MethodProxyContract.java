/*
 * Implements IContract to tell the injection framework which members of a class may receive
 * injection: methods never, and fields as picked by ReflectUtil against IMethodProxy. It keeps no
 * state, so its methods can be called in any order.
 */
package org.cytetor.bean.injection.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cytetor.common.reflect.ReflectUtil;
import org.cytetor.framework.aop.IContract;
import org.cytetor.framework.injection.IMethodProxy;

/**
 * MethodProxyの契約．IMethodProxy型のフィールドのみを注入対象とする．
 */
public final class MethodProxyContract implements IContract {
	
	/**
	 * バインド可否の検査は行わない．
	 * @param aClass
	 */
	public final void checkBindable(final Class aClass) {
	}
	
	/**
	 * IMethodProxyを実装しているクラスはメソッドのインジェクションをサポートしない．
	 */
	public final Selection getMethodSelection() {
		return Selection.NONE;
	}
	public final Method[] getMethodCandidates(final Class aClass) {
		// Null stands for no method candidates, which matches the NONE selection returned above.
		return null;
	}
	
	/**
	 * IMethodProxyを実装しているクラスはフィールドのインジェクションをサポートする．
	 * フィールド型の適合性チェックは行わない．
	 */
	public final Selection getFieldSelection() {
		return Selection.UNCHECKED;
	}
	public final Field[] getFieldCandidates(final Class aClass) {
		// The candidate list is filtered to IMethodProxy here, so the field type is not checked
		// again.
		return ReflectUtil.getFields(aClass, IMethodProxy.class);
	}

}
