/*
 * Named scheme strings for http, ajp and https connectors.
 */
package org.cytetor.bean.tomcat.server.imp;

public interface HttpConstants
{
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_AJP = "ajp";
    public static final String SCHEME_HTTPS = "https";

}
