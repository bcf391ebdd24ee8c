/*
 * Describes, through the IContract methods, which classes may bind as request handlers: a class
 * qualifies when reflection finds a method whose parameters are the types in ARGTYPE. It reports
 * Selection.ONLY_ONE for methods and Selection.NONE for fields.
 */
package org.cytetor.bean.request.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.common.reflect.ReflectUtil;
import org.cytetor.framework.aop.IContract;

public final class RequestHandlerContract implements IContract {
	
	/**
	 * These are the parameter types handed to ReflectUtil when looking for handler methods.
	 */
	public final static Class[] ARGTYPE = {HttpServlet.class, HttpServletRequest.class, HttpServletResponse.class};
	
	@Override
	public final void checkBindable(Class clazz) throws Exception {
		
		// The reflective lookup can run twice here; a null or empty result rejects the class with
		// an exception.
		if (getMethodCandidates(clazz) == null || getMethodCandidates(clazz).length == 0)
			throw new Exception("One method should contains arguments " + "HttpServlet.class, HttpServletRequest.class, HttpServletResponse.class");
	}

	@Override
	public final Selection getMethodSelection() { return Selection.ONLY_ONE; }

	@Override
	public final Method[] getMethodCandidates(Class clazz) {
		return ReflectUtil.getMethodWithParamTypes(clazz, ARGTYPE);
	}

	@Override
	public final Selection getFieldSelection() { return Selection.NONE; }

	/**
	 * Returns null, not an empty array, so callers must handle null.
	 */
	@Override
	public final Field[] getFieldCandidates(Class clazz) { return null; }

}
