/*
 * Builds the JMX MBeanInfo for a pointcut's target bean. Selected methods become operations and
 * selected fields become read-write attributes, and each method and field also adds one
 * notification descriptor to a shared list. That list is turned into the info's notification
 * array. The class name is the target bean's canonical class name, the description comes from its
 * metadata, and no constructors are declared. Any exception during the build is printed, and
 * mkInfo then returns null.
 */
package org.cytetor.bean.jmx.server.imp;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.management.AttributeChangeNotification;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;

import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.Log;

public class MBeanInfoFactory {

	public static final MBeanInfo mkInfo(IPointcut pointcut) {
		// Stays null if any step below throws, so callers of mkInfo must handle a null result.
		MBeanInfo mbInfos = null;
		try {
			List<MBeanNotificationInfo> notifys = new ArrayList<MBeanNotificationInfo>();
			Log.info("\t(*) Build MBeanInfo ");
			// Operations are computed before attributes, so method-call descriptors come before
			// attribute-change descriptors in the notification array.
			MBeanOperationInfo[] methods = computeMBeanOperationInfo(notifys,
					pointcut.getSelectedMethods());
			MBeanAttributeInfo[] attributes = computeAttributeInfo(notifys,
					pointcut.getSelectedFields());
			MBeanNotificationInfo[] notifications = notifys
					.toArray(new MBeanNotificationInfo[notifys.size()]);

			IMetadata metadata = pointcut.getTargetMetadata();
			
			String className = metadata.getBean().getClass().getCanonicalName();
			String description = metadata.getDescription();
			// Passing null declares no constructors for the MBean.
			MBeanConstructorInfo[] constructors = null;
			
			mbInfos = new MBeanInfo(className, description, attributes,
					constructors, methods, notifications);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mbInfos;
	}

	private static final MBeanOperationInfo[] computeMBeanOperationInfo(
			List<MBeanNotificationInfo> notifys, Method[] methods)
			throws Exception {
		// A null method array yields a null operation array, not an empty one, and MBeanInfo
		// treats that as having no operations.
		if (methods == null) {
			return null;
		}
		System.out.println("\t\t (*) ComputeOperationInfo");
		List<MBeanOperationInfo> operations = new ArrayList<MBeanOperationInfo>();
		for (Method method : methods) {
			// 1. get info about the operation
			String name = method.getName();
			String desc = name;
			MethodInfo methodInfo = method.getAnnotation(MethodInfo.class);
			// An @MethodInfo whose desc is empty leaves the method name as the description.
			if (methodInfo != null && !"".equals(methodInfo.desc())) {
				desc = methodInfo.desc();
			}
			// 2. compute parameter info
			MBeanParameterInfo[] parameters = new MBeanParameterInfo[method
					.getParameterTypes().length];
			int i = 0;
			Class<?>[] types = method.getParameterTypes();
			// getParameterAnnotations returns one annotation array per parameter in declaration
			// order, so i indexes types and parameters in step.
			for (Annotation[] annotations : method.getParameterAnnotations()) {
				String type = types[i].getCanonicalName();
				
				// The default parameter takes a positional name, p0, p1 and so on, and no
				// description.
				MBeanParameterInfo methodPm = new MBeanParameterInfo("p"+i, type, null);
				
				for (Annotation annotation : annotations) {
					// The first @ArgInfo found replaces the positional name with its own name and
					// desc; any later annotations are ignored.
					if (ArgInfo.class == annotation.annotationType()) {
						ArgInfo argsInfo = (ArgInfo) annotation;
						methodPm = new MBeanParameterInfo(argsInfo.name(), type,
								argsInfo.desc());						
						break;
					}
				}				
				parameters[i++] = methodPm;
			}

			String type = method.getReturnType().getCanonicalName();
			int action = toAction(name);

			operations.add(new MBeanOperationInfo(name, desc, parameters, type,
					action));

			Log.info("\t\t -> register method as MBeanOperation: "+name);
			// One method-call descriptor is added per operation, so n selected methods yield n
			// identical entries.
			notifys.add(new MBeanNotificationInfo(new String[] { MethodCallNotification.METHOD_CALL }, MethodCallNotification.class.getName(), "Method call"));
		}
		return operations
				.toArray(new MBeanOperationInfo[operations.size()]);
	}

	/**
	 * Classifies impact by name prefix only: isReady or even hashCode give INFO, setLevel gives
	 * ACTION, and reset gives ACTION_INFO.
	 */
	private static final int toAction(String methodName) {
		if (methodName.startsWith("get") || methodName.startsWith("is")
				|| methodName.startsWith("has")) {
			return MBeanOperationInfo.INFO;
		}
		if (methodName.startsWith("set")) {
			return MBeanOperationInfo.ACTION;
		}
		return MBeanOperationInfo.ACTION_INFO;
	}

	private static final MBeanAttributeInfo[] computeAttributeInfo(
			List<MBeanNotificationInfo> notifys, Field[] fields)
			throws Exception {
		// A null field array gives a null attribute array, matching the operation case.
		if (fields == null) {
			return null;
		}
		System.out.println("\t\t (*) ComputeAttributeInfo");
		List<MBeanAttributeInfo> attributes = new ArrayList<MBeanAttributeInfo>();

		// compute info relative to each fields
		try {
			for (Field field : fields) {

				String attributName = field.getName();
				String desc = attributName;

				// Uses Class.getName rather than the canonical name used for operations, so an int
				// array appears as [I.
				String type = field.getType().getName();

				// Each field is declared readable and writable but not an is-style attribute, and
				// its description is just the field name.
				attributes.add(new MBeanAttributeInfo(attributName, type, desc,
						true, true, false));
				// Create a notification related to it.
				notifys
						.add(new MBeanNotificationInfo(
								new String[] { AttributeChangeNotification.ATTRIBUTE_CHANGE },
								AttributeChangeNotification.class.getName(),
								"Attribute " + attributName + " changed"));
			
				Log.info("\t\t\t -> register field as MBeanAttribute: "+attributName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 

		return attributes
				.toArray(new MBeanAttributeInfo[attributes.size()]);
	}
	
}
