package org.cytetor.bean.jmx;

import java.lang.reflect.Method;

import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.cytetor.bean.jmx.server.JMXListenerAdvice;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.injection.IMethodProxy;
import org.jdom.Element;

/**
 * JMX agent to listen MBean
 * <p>
 * This aspect implements an aspect class that allows a bean method to be
 * called on notifications of another bean's MBean.<br/>
 * An aspect class is a class that is a bean and transform an injected
 * pointcut into an advice. It can be seen as a factory of advices.
 */
public class JMXListenerBean implements IAspect<JMXListenerAdvice> {
	
	/**
	 * Gives the management domain used to build the listened MBean name; a null domain is rejected
	 * in createAdvice.
	 */
	@IMethodProxy.DependencyInjectionInfo(desc = "domain")
	public IMethodProxy<String> domain;
	
	@IMethodProxy.DependencyInjectionInfo(
			desc = "addListener", 
			param = {ObjectName.class, NotificationListener.class, NotificationFilter.class, Object.class}
	)
	public IMethodProxy<Void> addListener;
	
	@Override
	@MethodInfo(desc = "Called at the framework initialisation to apply a pointcut. Must not be called by others means")
	public final JMXListenerAdvice createAdvice(final IPointcut lc) throws Exception {
		// Only the first selected method becomes the callback.
		Method[] selectedMethods = lc.getSelectedMethods();

		/* This aspect can be applied to one method only */
		if (selectedMethods.length > 1) {
			throw new Exception("This aspect can be applied to one method only");
		}

		/* The management domain must be given */
		final String dn = domain.call();
		if (dn == null) {
			throw new IllegalArgumentException("The management domain cannot be null");
		}
		
		Element e = JDOMUtil.getElement(lc.getParameter(), "listen");
		String bean_name = e.getAttributeValue("name");
		// The bean name is required, and blank is treated like missing.
		if (bean_name == null || bean_name.trim().isEmpty()) {
			throw new IllegalArgumentException("Invalid bean name (" + bean_name + ")");
		}
		
		// The label is optional: missing becomes "" and surrounding spaces are dropped.
		String bean_label = e.getAttributeValue("label", "").trim();
		
		// The ID of the first matching bean becomes part of the listened ObjectName.
		final Integer bID = Bean.searchFirst(bean_name, bean_label).getID();

		// The target name is built with ObjectNameFactory from domain, name, label and ID, as
		// JMXExportAdvice builds its own name.
		final JMXListenerAdvice advice = new JMXListenerAdvice(
				dn,
				lc.getTargetMetadata().getID(), 
				selectedMethods[0],
				bean_name,
				bean_label,
				bID
		);
		
		/* attach our advice to notifications from management */
		addListener.call(
				advice.getTargetObjectName(),
				advice, 
				null, 
				null
		);
		
		return advice;
	}
}
