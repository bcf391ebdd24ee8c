package org.cytetor.bean.jmx.server;

import java.lang.reflect.Method;

import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.cytetor.bean.jmx.server.imp.ObjectNameFactory;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.context.ThreadContext;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;

/**
 * Advice on JMX notification, fire a Bean method
 */
public class JMXListenerAdvice implements NotificationListener {

	private String methName;
	
	private boolean callback;
	
	private IMethodProxy methProxy;
	
	private ObjectName targetName;
	
	public JMXListenerAdvice(
			final String domn, 
			final Integer rbID,
			final Method meth, 
			final String bean_name, 
			final String bean_label, 
			final Integer beanID) throws Exception {
		
		this.methName = meth.getName();
		// A two-parameter method receives the notification and handback; any other method is
		// called with no arguments.
		this.callback = (meth.getParameterTypes().length == 2);
		
		/* Get our method proxy that we have to fire 
		 * to get to this method 
		 */
		final IMetadata tmdt = Bean.getMetadata(rbID);
		final Object[] args = new Object[] {tmdt.getName(), tmdt.getLabel(), meth.getName()};
		// Resolved once here and reused for every notification.
		this.methProxy = (IMethodProxy)Locator.create("MethodProxy", args);
		
		/* Get the object name of the bean that we want 
		 * to listen 
		 */
		this.targetName = ObjectNameFactory.create(domn, bean_name, bean_label, beanID);
	}
	
	public final ObjectName getTargetObjectName() {
		return this.targetName;
	}

	@Override
	public final void handleNotification(final Notification notification, final Object handback) {
		// Failures are logged and not rethrown, so one failing callback does not reach the
		// notification sender.
		try {
			if (callback) {
				methProxy.call(notification, handback);
			} else {
				methProxy.call();
			}
		} catch (Exception e) {
			// Only the method name is logged; the exception itself is not.
			Log.severe("Cannot call method (" + methName + ")");
		} finally {
			/* TODO Investigate a better implementation. keep for the moment. Must capture exit point to remove this program line */
			ThreadContext.reset();
		}
	}
}
