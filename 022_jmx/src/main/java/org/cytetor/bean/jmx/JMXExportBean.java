/*
 * Exports bean methods over JMX by acting as an aspect: for each pointcut it builds a
 * JMXExportAdvice and registers it as an MBean on a shared MBeanServer. postCreate must run first,
 * because it reads the domain from the "export" element and binds the platform MBeanServer that
 * createAdvice, stop and the exported helpers all use. Each advice calls back into invokeImpl
 * through a method proxy to reach the target bean's method. stop walks this bean's pointcuts and
 * unregisters each advice's MBean, at most once per initialization. The remaining exported methods
 * delegate straight to the MBeanServer.
 */
package org.cytetor.bean.jmx;

import java.lang.management.ManagementFactory;
import java.util.Collection;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerDelegate;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.jmx.server.JMXExportAdvice;
import org.cytetor.bean.jmx.server.imp.console.JMXExportConsole;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.jdom.Element;

/**
 * JMX agent to expose bean method over JMX protocol
 * <p>
 * This aspect implements an aspect class that allows to export pointcut on MBean.<br/>
 * An aspect class is a class that is a bean and transform an injected
 * pointcut into an advice. It can be seen as a factory of advices.
 */
public class JMXExportBean implements IAspect<JMXExportAdvice> {
	
	/**
	 * Static, so it is shared by every instance; postCreate clears it, so stop runs again after a
	 * new initialization.
	 */
	private static boolean stop = false;
	
	private String domn;
	
	/**
	 * Attribute of the MBeanServerDelegate whose value identifies the MBeanServer; read by
	 * postCreate for logging and by getAgentID.
	 */
	private static final String mbeanServerIdKey = "MBeanServerId";
	
	/**
	 * Null until postCreate runs; every method that calls it before then throws
	 * NullPointerException.
	 */
	private MBeanServer mbs;

	/**
	 * Cached agent ID; null means it was not read yet or the read failed, so getAgentID retries on
	 * its next call.
	 */
	private String agid = null;
	
	@Export
	public final String getDomain() {
		return this.domn;
	}

	@MethodInfo(desc = "Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
	public final void postCreate(final Element injectedElement) throws Exception {
		stop = false;
		
		Element e = JDOMUtil.getElement(injectedElement, "export");
		// When the "domain" attribute is absent the domain is "org.cytetor", the same default the
		// editor shows.
		domn = e.getAttributeValue("domain", "org.cytetor");
		Log.info("\tDomain sets to (" + domn + ")");

		// A server that is already bound is kept, so only the first initialization binds the
		// platform MBeanServer.
		if (mbs == null) {
			mbs = ManagementFactory.getPlatformMBeanServer();
		}
		// A failing attribute read here propagates out of postCreate.
		Log.info("\tUsing MBeanServer with ID (" + mbs.getAttribute(MBeanServerDelegate.DELEGATE_NAME, mbeanServerIdKey) + ")");
	}

	@Override
	@MethodInfo(desc = "Called at the framework initialisation to apply a pointcut. Must not be called by others means")
	public final JMXExportAdvice createAdvice(final IPointcut domPc) throws Exception {
		JMXExportAdvice a;
		a = new JMXExportAdvice(domPc, domn);
		// The object name comes from the domain and the target's name, label and ID, so a second
		// advice for the same target throws InstanceAlreadyExistsException.
		registerMBean(a, a.getObjectName());
		return a;
	}
	
	@MethodInfo(desc = "The contract implementation of the application portal aspect (AppPortal) for the Console application")
	public final void console(final HttpServlet servlet, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		JMXExportConsole.service(this, servlet, request, response);
	}
	
	public final void stop() {
		// Makes repeated calls do nothing until postCreate clears the flag.
		if (stop) {
			return;
		}
		
		stop = true;
		
		System.out.println("Unregistering Cytetor MBeans...");
		
		try {
			// Pointcuts are looked up by this bean's own name; the inner try lets one failed
			// unregistration be logged while the loop continues with the others.
			Collection<IPointcut> pcs = Bean.getPointcuts(Bean.getMetadata(this).getName());
			for (IPointcut pc : pcs) {
				JMXExportAdvice adv = (JMXExportAdvice)pc.getAdvice();
				try {
					mbs.unregisterMBean(adv.getObjectName());
				} catch (Exception e) {
					Log.severe(Log.getStack(e));
				}
			}
		} catch (Exception e) {
			Log.severe(Log.getStack(e));
		}
	}
	
	/**
	 * Target of the proxy call in JMXExportAdvice.invoke, which passes the target bean's name,
	 * label, operation name and parameters; it builds a MethodProxy for that bean method and calls
	 * it with args.
	 */
	public final Object invokeImpl(final String bn, final String bl, final String mn, final Object... args) throws Exception {
		IMethodProxy ms = (IMethodProxy)Locator.create("MethodProxy", new Object[] {bn, bl, mn});
		return ms.call(args);
	}
	
	@Export
	public final String getAgentID() {
		if (agid != null) {
			return agid;
		}
		try {
			// If the read fails, agid stays null and null is returned.
			agid = (String) mbs.getAttribute(MBeanServerDelegate.DELEGATE_NAME, mbeanServerIdKey);
		} catch (Exception e) {
			/* agent ID stays unknown */
		}
		return agid;
	}
	
	@Export
	public final void registerMBean(Object obj, ObjectName oname) throws MBeanRegistrationException, NotCompliantMBeanException, InstanceAlreadyExistsException {
		mbs.registerMBean(obj, oname);
	}
	
	@Export
	public final void addNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter, Object handBack) throws InstanceNotFoundException {
		mbs.addNotificationListener(name, listener, filter, handBack);
	}
	
	@Export
	public final void removeNotificationListener(final ObjectName name, final NotificationListener listener) throws InstanceNotFoundException, ListenerNotFoundException {
		mbs.removeNotificationListener(name, listener);
	}
}
