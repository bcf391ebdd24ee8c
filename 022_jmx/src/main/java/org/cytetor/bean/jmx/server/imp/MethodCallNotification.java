/*
 * A JMX notification of type jmx.method.call that also carries the object a call was made on; the
 * shorter constructors fill in the current time and then a default message, and all of them end in
 * the full constructor.
 */
package org.cytetor.bean.jmx.server.imp;

import javax.management.Notification;

public class MethodCallNotification extends Notification {

	public static final String METHOD_CALL = "jmx.method.call";
	
    private final Object target;
	
	public MethodCallNotification(Object source, long sequenceNumber, Object target, String desc) {
		this(source, sequenceNumber, System.currentTimeMillis(), target, desc);
	}
	
	public MethodCallNotification(Object source, long sequenceNumber, long timeStamp, Object target, String desc) {
		// With desc "stop", the default message reads "Method called: stop source(" followed by
		// the source's string form and ")".
		this(source, sequenceNumber, timeStamp, target, desc, "Method called: "+desc+" source("+source+")");
	}

	public MethodCallNotification(Object source, long sequenceNumber, long timeStamp, Object target, String desc, String message) {
		super(METHOD_CALL, source, sequenceNumber, timeStamp, message);
		this.target = target;
	}

	public final Object getTarget() {
		return target;
	}
}
