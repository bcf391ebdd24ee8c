package org.cytetor.bean.request.server.imp;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.request.RequestHandlerBean;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.Framework;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.context.ThreadContext;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;

/**
 * <pre>
 *  Bridge servlet to basic J2EE application servers.
 *  It creates a Cytetor framework container running atop of a servlet environment.
 *  
 *  The service method makes use of a MethodProxy to call the request
 *  dispatcher bean.
 * </pre>
 */
public class BridgeServlet extends HttpServlet {

  /** is the first time servlet's method init() was called */
  private static boolean firstime = true;
  /**
   * Name and label of the bean whose "service" method receives every request.
   */
  private static final String LOOKUP_NAME = "RequestDispatcher";
  private static final String LOOKUP_LABL = "main";

  /**
   * <pre>
   * The first time the servlet is initialized, resolves the application's
   * context path, hands it to the RequestHandlerBean and starts the framework.
   * Every instance creates its proxy to the request dispatcher's service method.
   * </pre> 
   */
  @Override
  public final void init(ServletConfig config) throws ServletException {
    super.init(config);
    // The flag is static, so the framework is started once, however many instances are
    // initialized, until destroy() stops it.
    try {
      if (firstime) {
        firstime = false;
        String path = getContextPath(config);
        Log.info("Cytetor framework context path ("+path+")");
        // The context path is set before Framework.init starts the beans.
        RequestHandlerBean.setContextPath(path);
        Framework.init(Thread.currentThread().getContextClassLoader());
      }
      methodProxy = (IMethodProxy) Locator.create("MethodProxy",
        new Object[] {
        LOOKUP_NAME,
        LOOKUP_LABL,
        "service"
      });
    }
    catch(Exception e) {
      e.printStackTrace();
      // Wrapping in ServletException makes the container fail this servlet's startup.
      throw new ServletException("Error occured on servlet's init() method : ",e);
    }
  }
  
  /**
   * Stops the framework when the servlet container destroys this servlet.
   */
  public final void destroy() {
    Framework.stop();
    firstime = true;
  }
  /**
   * Template sealed method to service request/response.
   * 
   * @param req http request
   * @param res http response
   * 
   * @throws ServletException servlet exception
   */
  public final void service(HttpServletRequest req,HttpServletResponse res) throws ServletException {
    try {
      methodProxy.call(new Object[] { this, req, res });
    }
    catch(ServletException e) {
      // ServletException passes through unchanged; any other exception is wrapped to fit the
      // declared throws clause.
      throw e;
    }
    catch(Exception e) {
      throw new ServletException("Error occured on servlet's service() method : ",e);
    }
    finally {
      // Runs after every request, even on error, so no thread context carries over to the next
      // request handled by the same thread.
      ThreadContext.reset();
    }
  }
  /**
   * <pre>
   * Return the context path of the overall application.
   * From Servlet API 2.5 on it is read from the servlet context, otherwise
   * it is the last segment of the URL of the context's root resource.
   * </pre>
   * 
   * @param config servlet configuration
   * @return the context path
   * @throws Exception if the context path cannot be resolved
   */ 
  public static final String getContextPath(ServletConfig config) throws Exception {
    ServletContext ctx = config.getServletContext();
    String v = ctx.getMajorVersion()+"."+ctx.getMinorVersion();
    // e.g. major 2 and minor 5 give "2.5", parsed as 2.5F.
    float version = Float.parseFloat(v);
    Log.info("Using Servlets API ("+version+")");
    // ServletContext.getContextPath exists from Servlet API 2.5 on.
    if (version>=2.5F) {
      return config.getServletContext().getContextPath();
    }
    String path = StringUtil.unslashed(config.getServletContext().getResource("/").toString());

    // The text from the last '/' on is returned, e.g. "jndi:/localhost/shop" gives "/shop".
    int last = path.lastIndexOf('/');
    if (last==-1) {
      throw new Exception("Cannot resolve context path from: "+path); 
    }
    else {
      // keep the leading '/'
      return path.substring(last);
    }
  }
  /** a proxy method to the RequestHandlerBean's service method */
  private IMethodProxy methodProxy = null;
}
