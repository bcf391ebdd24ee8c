/*
 * Binding contract for event handler classes: a class qualifies only if it has at least one method
 * taking (String, Object), (Object) or no parameters, the three shapes EventCommand can call.
 * Candidates are gathered in that order, and no fields are requested.
 */
package org.cytetor.bean.event.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cytetor.common.reflect.ReflectUtil;
import org.cytetor.framework.aop.IContract;

public final class EventHandlerContract implements IContract
{
	/**
	 * One shared instance is thrown on every failed check.
	 */
	public static final Exception CE = new Exception("No candidate method for Event Listener Contract");

	@Override
	public final void checkBindable(Class clazz) throws Exception
	{
		if (getMethodCandidates(clazz).length < 1)
		{
			throw CE;
		}
	}

	@Override
	public final Selection getMethodSelection()
	{
		return Selection.AT_LEAST_ONE;
	}

	@Override
	public final Method[] getMethodCandidates(Class clazz)
	{
		Method[] meths0 = ReflectUtil.getMethodWithParamTypes(clazz, new Class[]{String.class, Object.class});
		Method[] meths1 = ReflectUtil.getMethodWithParamTypes(clazz, new Class[]{Object.class});
		Method[] meths2 = ReflectUtil.getMethodWithParamTypes(clazz, new Class[]{});
		// The array is sized to the three groups combined, so the copy loops fill every slot.
		Method[] meths = new Method[meths0.length+meths1.length+meths2.length];

		int i=0;
		for (Method m : meths0) meths[i++] = m;
		for (Method m : meths1) meths[i++] = m;
		for (Method m : meths2) meths[i++] = m;

		return meths;
	}

	@Override
	public final Selection getFieldSelection()
	{
		return Selection.NONE;
	}

	@Override
	public final Field[] getFieldCandidates(Class clazz)
	{
		// Returns null, matching the NONE field selection.
		return null;
	}
}
