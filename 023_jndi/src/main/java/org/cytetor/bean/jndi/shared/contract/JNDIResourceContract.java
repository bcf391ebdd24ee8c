/*
 * A binding contract that accepts every class. It selects no fields and no methods, and both
 * candidate methods return null.
 */
package org.cytetor.bean.jndi.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cytetor.framework.aop.IContract;

public class JNDIResourceContract implements IContract
{

	/**
	 * The body is empty, so no class is ever rejected.
	 */
	@Override
	public final void checkBindable(Class target) throws Exception
	{
	}

	@Override
	public final Selection getFieldSelection()
	{
		return IContract.Selection.NONE;
	}

	@Override
	public final Field[] getFieldCandidates(Class target)
	{
		return null;
	}

	@Override
	public final Selection getMethodSelection()
	{
		return IContract.Selection.NONE;
	}

	@Override
	public final Method[] getMethodCandidates(Class target)
	{
		return null;
	}

}
