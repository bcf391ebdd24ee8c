/*
 * Defines the string keys that name JMS settings: the JNDI context factory, the timeout, and the
 * queue, destination and topic names.
 */
package org.cytetor.bean.jms.shared;

public interface ConstJMS {

	public final static String KEY_JNDI_CONTEXT_FACTORY = "jndicontextfactory";

	public final static String KEY_TIMEOUT = "timeout";

	public final static String KEY_QUEUE_NAME = "queue";

	public static final String KEY_DESTINATION = "destination";

	public static final String KEY_TOPIC_NAME = "topic";

}
