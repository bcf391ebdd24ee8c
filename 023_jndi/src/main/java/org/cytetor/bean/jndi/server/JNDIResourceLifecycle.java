package org.cytetor.bean.jndi.server;

import org.cytetor.framework.object.ILifecycle;

/** Pass-through lifecycle of the bound resource name. The methods
 * are called at context binding */
public class JNDIResourceLifecycle implements ILifecycle<String>
{
	/** Create the value object */
	public final String fork(final String paramObj)
	{
		// Strings are immutable, so the same instance can be handed out without a copy.
		return paramObj;
	}
	
	/** Release the parameter (nothing to do) */
	public final void end(final String paramObj)
	{
	}
}
