package org.cytetor.common.util;

import org.cytetor.framework.object.ILifecycle;

/**
 * Process scope: a forked context shares the same object, and ending it releases nothing.
 */
public class ProcessLifecycle<T> implements ILifecycle<T>
{
	public ProcessLifecycle()
	{
	}

	public final T fork(T object)
	{
		return object;
	}

	public final void end(T object)
	{
	}
}
