/*
 * Contract for a handler that Dispatcher selects by class name and runs for a host servlet.
 */
package org.cytetor.common.console.servlet;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface DispatchServlet {
  public void service(
    HttpServlet servlet, HttpServletRequest req, HttpServletResponse res)
    throws Exception;
}
