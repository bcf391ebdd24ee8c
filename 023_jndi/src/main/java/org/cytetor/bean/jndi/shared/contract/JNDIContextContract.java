/*
 * A binding contract that accepts only classes assignable to JNDIResourceBean. It selects no
 * fields and no methods, and both candidate methods return null.
 */
package org.cytetor.bean.jndi.shared.contract;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cytetor.bean.jndi.JNDIResourceBean;
import org.cytetor.framework.aop.IContract;

public class JNDIContextContract implements IContract
{

	@Override
	public final void checkBindable(Class target) throws Exception
	{
		// The target must be JNDIResourceBean or a subtype. Anything else throws, naming the
		// rejected class.
		if (!JNDIResourceBean.class.isAssignableFrom(target))
		{
			throw new Exception("Not a JNDIResource bean: " + target.getName());
		}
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
