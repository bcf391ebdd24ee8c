/*
 * Shared string names for the application portal and its request dispatcher.
 */
package org.cytetor.bean.apportal.shared;

public interface BeanAppPortal {
    public static final String APP_PORTAL = "AppPortal";
    public static final String REQUEST_DISPATCHER = "RequestDispatcher";
}
