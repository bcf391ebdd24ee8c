/*
 * Helpers that turn JMX metadata into text: a method-name lookup over an array, a label for an
 * operation impact code, and a one-line operation signature.
 */
package org.cytetor.bean.jmx.server.imp;

import java.lang.reflect.Method;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;

public class JMXUtil {

	public static final boolean contains(Method[] methods, String name) {
		for(Method m : methods) {
			if(m.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	public static final String getImpactString(int impact) {
		switch(impact) {
		case MBeanOperationInfo.ACTION:
			return "ACTION";
		case MBeanOperationInfo.ACTION_INFO:
			return "ACTION_INFO";
		case MBeanOperationInfo.INFO:
			return "INFO";
		default:
		}
		// Any impact code other than the three handled, MBeanOperationInfo.UNKNOWN for instance,
		// falls through to this label.
		return "UNKNOWN";
	}

	public static final String toSignature(MBeanOperationInfo oper) {
		StringBuilder sb = new StringBuilder();
		sb.append(oper.getName()).append('(');
		boolean first = true;
		for(MBeanParameterInfo p : oper.getSignature()) {
			if(first) {
				first = false;
			} else {
				sb.append(", ");
			}
			// Each parameter renders as type then name, so a method start taking one int with no
			// @ArgInfo gives "start(int p0):void".
			sb.append(p.getType()).append(' ').append(p.getName());
		}
		sb.append(')');
		sb.append(':').append(oper.getReturnType());
		return sb.toString();
	}
}
