package org.cytetor.bean.jndi.server;

/**
 * Server-side advice of context bound resources
 */
public class JNDIContextAdvice
{
	/**
	 * Create the advice
	 */
	public JNDIContextAdvice()
	{
		// nop
	}
}
