package org.cytetor.bean.jndi.server;

import org.cytetor.bean.jndi.JNDIResourceBean;
import org.cytetor.common.util.Util;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.IContext;
import org.cytetor.framework.context.ThreadContext;
import org.cytetor.framework.injection.IController;
import org.cytetor.framework.injection.InvocationTarget;

/**
 * JNDI resource advice implementation
 * 
 * The advice create the JNDI context binding instance. The IoC method call
 * this inteceptor and set the context binding when the method is call.
 */
public class JNDIResourceAdvice implements IController
{
	/** Lifecycle shared by all the advices */
	private static final JNDIResourceLifecycle lifecycle = new JNDIResourceLifecycle();
	
	/** Resource */
	private final JNDIResourceBean bean;
	
	/** Create advice */
	public JNDIResourceAdvice(final JNDIResourceBean bean)
	{
		this.bean = bean;
	}

	/**
	 * Bind the resource as a context parameter
	 * 
	 * This method is called by the IoC system when the controlled
	 * bean method is invoked
	 */
	public final Object intercept(final InvocationTarget target) throws Exception
	{
		final String ctx = bean.getContextBinding();
		// A missing key is only detected here, so every intercepted call fails, not bean creation.
		if ((ctx == null) || ctx.trim().isEmpty())
		{
			final IMetadata meta = bean.getMetadata();
			throw new Exception("Undefined context binding key for bean " +
					Util.oneString(meta.getName(), meta.getLabel()));
		}
		final IContext context = ThreadContext.get();
		// The bound value is the resource's JNDI name string, not the resource object; the
		// lifecycle passes it through unchanged.
		IContext.IStub stub = context.bind(ctx, bean.getName(), lifecycle);
		try {
			return target.proceed();
		} finally {
			// Unbinding in finally removes this binding even when the call throws. The stub
			// identifies exactly this binding.
			context.unbind(ctx, stub);
		}
	}
}
