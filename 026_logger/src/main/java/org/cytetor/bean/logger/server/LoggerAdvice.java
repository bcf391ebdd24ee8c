package org.cytetor.bean.logger.server;

import org.cytetor.bean.logger.LoggerBean;
import org.cytetor.framework.context.IContext;
import org.cytetor.framework.context.ThreadContext;
import org.cytetor.framework.injection.IController;
import org.cytetor.framework.injection.InvocationTarget;

/**
 * A logger advice used by LoggerBean to publish the 'logger' service.
 * 
 */
public class LoggerAdvice implements IController  {
	
	private final LoggerBean logb;
	
	/**
	 * Enabled by default; when false, intercept just proceeds and binds nothing.
	 */
	private boolean enab = true;
	
	public final void setEnabled(final boolean value) {
		this.enab = value;
	}
	
	public final boolean isEnabled() {
		return this.enab;
	}
	
	public LoggerAdvice(final LoggerBean logb) {
		this.logb = logb;
	}
	
	/**
	 * {@inheritDoc}
	 */ 
	public final Object intercept(final InvocationTarget target) throws Exception {
		// is the advice disabled ?
		if(!enab) return target.proceed();
		// register the 'logger' service
		IContext          context = ThreadContext.get(); 
		// Binds the bean's logger in the current thread's context; the returned stub identifies
		// this binding so that it can be removed.
		IContext.IStub      stub  = context.bind("logger", logb.getLogger(), new LoggerLifecycle());
		// The finally block unbinds even when proceed throws, so the binding never outlives the
		// call.
		try {
			// proceed with invocation
			return target.proceed();
		} finally {
			// remove stub
			context.unbind("logger", stub);
		}
	}
	
}
