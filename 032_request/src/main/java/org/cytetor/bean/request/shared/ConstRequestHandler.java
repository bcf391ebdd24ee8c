/*
 * String keys for request handler configuration (uri, name, bind), plus the literal strings
 * startwith, endwith, match and exact.
 */
package org.cytetor.bean.request.shared;

public interface ConstRequestHandler {
	// http request url
	public final static String URI = "uri";
	// handler name
	public final static String NAME = "name";
	// bind type
	public final static String BIND = "bind";
	public final static String STARTWITH = "startwith";
	public final static String ENDWITH = "endwith";
	public final static String MATCH = "match";
	public final static String EXACT = "exact";
}
