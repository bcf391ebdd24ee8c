/*
 * Declares an empty public class in the logger server package.
 */
package org.cytetor.bean.logger.server;

public class HandlerAdvice {
	
}
