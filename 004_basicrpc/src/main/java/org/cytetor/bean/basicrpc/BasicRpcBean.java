/*
 * Serves a small RPC protocol over HTTP, choosing a handler from the end of the request URI.
 * Connect, disconnect and log are handled at once. With security on, send and batch first need a
 * session holding a "user" attribute. postCreate must run first: it sets the secured flag from
 * configuration and requires the injected check proxy when security is on. PService does the
 * decoding and Response writes the replies.
 */
package org.cytetor.bean.basicrpc;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.cytetor.bean.basicrpc.server.imp.PService;
import org.cytetor.bean.basicrpc.server.imp.Response;
import org.cytetor.common.bean.rpc.AbstractRpcBean;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.ProcessLifecycle;
import org.cytetor.common.util.Util;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.IContext;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.context.ThreadContext;
import org.cytetor.framework.injection.IMethodProxy;
import org.jdom.Element;

public final class BasicRpcBean extends AbstractRpcBean {
  private boolean secu = true;
  /**
   * Called by PService.doConnect with the user name and password, and a login succeeds only when
   * it returns Boolean.TRUE.
   */
  @IMethodProxy.DependencyInjectionInfo(desc="Check if user/password exists", param={String.class, Object.class}, mandatory=false)
  public IMethodProxy<Boolean> check;
  public final boolean isSecured() {
    return this.secu;
  }
  @MethodInfo(desc="Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
  public void postCreate(Element config) throws Exception {
    String enabled = JDOMUtil.getElement(config, "security").getAttributeValue("enabled");
    // A missing enabled attribute counts as "yes", so security stays on by default.
    if (enabled == null) {
      enabled = "yes";
      Log.warning("\tNo authentication configuration found, using default (YES)");
    }
    this.secu = Util.isOK(enabled);
    Log.info("\tAuthentication enabled: " + (this.secu ? "yes" : "no"));
    // With security on and no check injected, no user could ever log in, so initialization stops
    // here.
    if (this.secu && this.check == null)
      throw new Exception("Server error : missing authentication method configuration");
  }
  @MethodInfo(desc="The contract implementation of the request dispatcher aspect (RequestDispatcher)")
  public final void service(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws Exception {
    try {
      String uri = request.getRequestURI();
      // Matching is by suffix, so "/app/rpc/connect" selects doConnect. These three branches run
      // before the session check, so a client can log in or report without a session.
      if (uri.endsWith(S_URI_CONNECT)) {
        PService.doConnect(this, request, response);
        return;
      }
      else if (uri.endsWith(S_URI_DISCONNECT)) {
        PService.doDisconnect(this, request, response);
        return;
      }
      else if (uri.endsWith(S_URI_LOG)) {
        PService.doLog(this, request, response);
        return;
      }
      IContext context = ThreadContext.get();
      if (this.isSecured()) {
        try {
          HttpSession session = request.getSession(false);
          if (session == null)
            throw new Exception("No valid session.");
          Object user = session.getAttribute("user");
          if (user == null)
            throw new Exception("No user defined.");
          // Puts the logged-in user in the thread context so the services invoked below can read
          // it.
          context.bind("user", user, new ProcessLifecycle());
        }
        catch (Exception ex) {
          // An authentication failure is answered with a 500 and its stack text, then returns
          // without rethrowing, unlike the outer handler.
          Log.info(ex.getMessage());
          Response.write(request, response, ex);
          return;
        }
      }
      // Bound whether or not security is on, so services can reach the raw request.
      context.bind("httprequest", request, null);
      if (uri.endsWith(S_URI_SEND))
        PService.doCall(this, request, response);
      else if (uri.endsWith(S_URI_BATCH))
        PService.doBatch(this, request, response);
      else
        throw new Exception("Not implemented");
    }
    catch (Exception ex) {
      // Errors that reach here are logged, written as a 500 reply and rethrown, such as an unknown
      // path or doConnect lacking a check proxy.
      Log.severe(Log.getStack(ex));
      Response.write(request, response, ex);
      throw ex;
    }
  }
  private static final String S_URI_SEND = "/send";
  private static final String S_URI_BATCH = "/batch";
  private static final String S_URI_CONNECT = "/connect";
  private static final String S_URI_DISCONNECT = "/disconnect";
  private static final String S_URI_LOG = "/log";
}
