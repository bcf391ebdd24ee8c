package org.cytetor.bean.request.server.imp;

import java.net.URLDecoder;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.request.RequestHandlerBean;
import org.cytetor.common.bean.rpc.Service;
import org.cytetor.common.util.Util;
import org.cytetor.framework.context.Log;

/**
 * <pre>
 * Dispatches every request to the service bound to its URI, or to the
 * container's default servlet when no service is bound.
 * </pre>
 */
public class PDispatch {
  public static volatile int requestCount = 0;

  /**
   * Main (static) entry point for the treatment of every request.
   * 
   * @param bean  request dispatcher's bean object
   * @param servlet the servlet handling the request
   * @param req http request
   * @param res http response
   */
  public static final void process(RequestHandlerBean bean,
                                   HttpServlet        servlet,
                                   HttpServletRequest req,
                                   HttpServletResponse res) throws Exception {
    /*
     * 1. keep track of the session
     */
    req.getSession(true);
    // The URI is percent-decoded as UTF-8 before lookup, so bindings match decoded text, e.g.
    // "/a%20b" is looked up as "/a b".
    String rqs = req.getRequestURI();
    String uri = URLDecoder.decode(rqs.replace("+","%2B"),"UTF-8");

    int logCalls = 1;

    synchronized (PDispatch.class) { ++requestCount; }
    Service service = bean.get(uri);
    
    // With no bound service the request goes to the container's servlet named "default", which
    // serves static resources in common containers.
    if (service==null) {
      /* no handler for this service */
      Log.info("["+uri+"] --> { Default Handler }");
      /* Call the default HttpServlet */
      servlet.getServletContext().getNamedDispatcher("default").forward(req,res);
      return;
    }

    if (logCalls!=0) {
      StringBuilder sb = new StringBuilder(req.getMethod()+"["+uri+"] --> {");
      sb.append(Util.oneString(service.name,service.labl)).append(".").append(service.meth.getName()).append("}");
      Log.info(sb.toString());
    }
    
    // ---------------------------------------------------------------
    // The request has been attached to a service
    // ---------------------------------------------------------------

    // ---------------------------------------------------------------
    // No HEAD allowed except for RequestDispatcher
    // ---------------------------------------------------------------
    if (!"RequestDispatcher".equals(service.name)) {
      // Every service but the request dispatcher itself answers HEAD with date headers, a weak
      // ETag built from the current time and status 400, without being called.
      if (req.getMethod().equals("HEAD")) {
        // answer HEAD with date headers and a bad request status
        long currentTime = System.currentTimeMillis();
        res.setDateHeader("Last-Modified",currentTime);
        res.setDateHeader("Date",currentTime);
        res.setHeader("ETag","W/\"" + String.valueOf(currentTime) + "\"");
        res.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        return;
      }
    }
        
    // Bound methods, like Base64AuthenticatorAdvice, expect the arguments in this order: servlet,
    // request, response.
    service.call(new Object[] {servlet,req,res});
  }
}
