/*
 * Exposes one pointcut's target bean as a dynamic MBean and also intercepts its calls. Attribute
 * reads and writes go to the target bean's fields by reflection, and each successful write emits
 * an AttributeChangeNotification. JMX operations are routed through a method proxy to the aspect
 * bean's invokeImpl, but only for methods the pointcut selects. intercept runs the advised method
 * and then emits a MethodCallNotification for selected methods. Both kinds of notification share
 * one broadcaster and one sequence counter.
 */
package org.cytetor.bean.jmx.server;

import java.lang.reflect.Field;

import javax.management.Attribute;
import javax.management.AttributeChangeNotification;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationEmitter;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.cytetor.bean.jmx.server.imp.JMXReflect;
import org.cytetor.bean.jmx.server.imp.JMXUtil;
import org.cytetor.bean.jmx.server.imp.MBeanInfoFactory;
import org.cytetor.bean.jmx.server.imp.MethodCallNotification;
import org.cytetor.bean.jmx.server.imp.ObjectNameFactory;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.context.ThreadContext;
import org.cytetor.framework.injection.IController;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.injection.InvocationTarget;
import org.cytetor.framework.object.Locator;

/**
 * Advice to export bean on JMX protocol
 */
public class JMXExportAdvice implements IController, DynamicMBean, NotificationEmitter {

	/**
	 * Built once in the constructor; JMXExportBean registers the MBean under this name and
	 * unregisters it in stop.
	 */
	private ObjectName onam;

	/**
	 * Built lazily by getMBeanInfo from the pointcut and cached, so later calls return the same
	 * object.
	 */
	private MBeanInfo mBeanInfo;
	
	private NotificationBroadcasterSupport notfCaster = new NotificationBroadcasterSupport();
	
	/**
	 * Advanced only through nextSeq, so the first notification gets 1 and both notification kinds
	 * share the sequence.
	 */
	private int notfSeq = 0;

	private final IPointcut ipc;

	public JMXExportAdvice(final IPointcut ipc, final String domn) throws Exception {
		this.ipc = ipc;

		IMetadata mdt = ipc.getTargetMetadata();
		
		/* Bean(name='mock.root.service' [,label='web'], instance=3)
		 * 
		 * file://etc/fstab/ -> Bean(name='mock.root.file', label='fstab', instance=3)
		 */
		onam = ObjectNameFactory.create(domn, mdt.getName(), mdt.getLabel(), mdt.getID());
	}

	public final ObjectName getObjectName() {
		return onam;
	}

	/**
	 * type is the field's class name, as passed by setAttribute.
	 */
	protected final void fireAttributeChange(final String attrName, final String type, Object oldValue, final Object newValue) {
		long ltim = System.currentTimeMillis();
		String nmsg = "Attribute change: " + attrName + " old value(" + oldValue + ") new value(" + newValue + ")";

		AttributeChangeNotification afn;
		/* TODO for demo. 'source' may be any referenced object */
		afn = new AttributeChangeNotification(this, nextSeq(), ltim, nmsg, attrName, type, oldValue, newValue);

		notify(afn);
	}

	protected final void fireMethodCalled(final String methodName, final Object source) {
		/* TODO for demo. 'source' may be any referenced object; the target is the MBean's name, so the notification can cross a connector */
		notify(new MethodCallNotification(source, nextSeq(), onam, methodName));
	}

	/**
	 * Synchronized so that two concurrent notifications never receive the same sequence number.
	 */
	private synchronized int nextSeq() {
		return ++notfSeq;
	}

	private final void notify(final Notification notif) {
		notfCaster.sendNotification(notif);
	}

	/**
	 * Reads a field of the target bean by reflection; any failure is logged and reported as
	 * AttributeNotFoundException.
	 */
	@Override
	public final Object getAttribute(final String attrName) throws AttributeNotFoundException {

		try {
			// The bean is fetched from the metadata on every call; any reflection failure is
			// logged and rethrown as AttributeNotFoundException.
			return JMXReflect.getFieldValue(ipc.getTargetMetadata().getBean(), attrName);
		} catch (Exception ex) {
			Log.severe(Log.getStack(ex));
			throw new AttributeNotFoundException(ex.getMessage());
		}
	}

	@Override
	public final void setAttribute(final Attribute attr) throws AttributeNotFoundException {
		String fname = attr.getName();
		Object value = attr.getValue();

		try {
			Object bean = ipc.getTargetMetadata().getBean();
			Field field = JMXReflect.getField(bean, fname);
			// The old value is read before the write so that the notification carries both values;
			// nothing is sent if any step throws.
			Object oldVal = JMXReflect.getFieldValue(bean, field);
			JMXReflect.setFieldValue(bean, field, value);

			fireAttributeChange(fname, field.getType().getName(), oldVal, value);

		} catch (Exception ex) {
			Log.severe(Log.getStack(ex));
			throw new AttributeNotFoundException(ex.getMessage());
		}
	}

	@Override
	public final AttributeList getAttributes(final String[] attrNames) {
		AttributeList list = new AttributeList();

		if (attrNames.length == 0) {
			return list;
		}

		for (String attrName : attrNames) {
			Object value = null;
			try {
				value = getAttribute(attrName);
			} catch (Exception e) {
				/* unreadable attributes are listed with a null value */
			}
			list.add(new Attribute(attrName, value));
		}
		return list;
	}

	@Override
	public final AttributeList setAttributes(final AttributeList attrList) {
		AttributeList list = new AttributeList();

		if (attrList.isEmpty()) {
			return list;
		}

		for (Attribute attr : attrList.asList()) {
			try {
				setAttribute(attr);
				list.add(attr);
			} catch (Exception e) {
				/* attributes that cannot be set are left out of the result */
			}
		}
		return list;
	}

	@Override
	public final Object invoke(final String operationName, final Object[] params, final String[] signature) throws ReflectionException {

		try {
			/* Test pointcut */
			if (!JMXUtil.contains(ipc.getSelectedMethods(), operationName))  {
				// An operation the pointcut does not select returns null rather than failing.
				return null;
			}
			
			try {
				IMetadata aspMdt = ipc.getAspectMetadata();
				IMetadata tgtMdt = ipc.getTargetMetadata();
			
				// This order matches the parameters of JMXExportBean.invokeImpl: bean name, label,
				// method name, then the JMX parameters.
				Object[] args = new Object[] {tgtMdt.getName(), tgtMdt.getLabel(), operationName, params};

				Thread.currentThread().setContextClassLoader(JMXExportAdvice.class.getClassLoader());
				// The proxy targets invokeImpl on the aspect bean, that is, the bean that created
				// this advice.
				IMethodProxy ms = (IMethodProxy)Locator.create("MethodProxy", new Object[] {aspMdt.getName(), aspMdt.getLabel(), "invokeImpl"});
				return ms.call(args);
			
			} finally {
				/* TODO Investigate a better implementation. keep for the moment. Must capture exit point to remove this program line */
				ThreadContext.reset();
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.severe(Log.getStack(ex));
			// Exceptions are logged and wrapped as ReflectionException, as DynamicMBean.invoke
			// declares.
			throw new ReflectionException(ex);
		} catch (Throwable err) {
			err.printStackTrace();
			Log.severe(Log.getStack(err));
			// Errors and other throwables are wrapped with their stack text as the message, so JMX
			// clients still receive a ReflectionException.
			throw new ReflectionException(new Exception(Log.getStack(err)));
		}
	}

	@Override
	public final MBeanInfo getMBeanInfo() {
		if (mBeanInfo != null) {
			return mBeanInfo;
		}
		
		mBeanInfo = MBeanInfoFactory.mkInfo(ipc);
		
		return mBeanInfo;
	}
	
	@Override
	public final void removeNotificationListener(final NotificationListener listener, final NotificationFilter filter, final Object handback) throws ListenerNotFoundException {
		notfCaster.removeNotificationListener(listener, filter, handback);
	}

	@Override
	public final void addNotificationListener(final NotificationListener listener, final NotificationFilter filter, final Object handback) throws IllegalArgumentException {
		notfCaster.addNotificationListener(listener, filter, handback);
	}

	@Override
	public final void removeNotificationListener(final NotificationListener listener) throws ListenerNotFoundException {
		notfCaster.removeNotificationListener(listener);
	}

	@Override
	public final MBeanNotificationInfo[] getNotificationInfo() {
		// Taken from the MBeanInfo, which is built first if it is not cached yet.
		return getMBeanInfo().getNotifications();
	}
	
	/**
	 * The advised method runs first, so an exception from it propagates and no notification is
	 * sent.
	 */
	public final Object intercept(final InvocationTarget ic) throws Exception {
		/* First call the advised method */
		Object retVal = ic.proceed();
		
		String mn = ic.getMethodName();

		/* Euphoric implementation: if we are here, it means that pointcut was applied */
		if (JMXUtil.contains(ipc.getSelectedMethods(), mn)) {
			// The advice itself is the source, and onam serves as the target name inside
			// fireMethodCalled.
			fireMethodCalled(mn, this);
		}
		
		return retVal;
	}
}
