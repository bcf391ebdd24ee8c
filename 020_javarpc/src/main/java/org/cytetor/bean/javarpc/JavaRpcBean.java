/*
 * Serves Java RPC over HTTP. A request whose URI ends with the auth path goes to connect, which
 * reads a login and password, asks the injected check method, and on TRUE stores the login as the
 * session's "user". When check is configured, any other request needs a session holding "user".
 * That user and the request are bound to the thread context, and then call reads a method name and
 * arguments, runs the matching service and writes its result. Failures in setup, connect and call
 * are sent back as an Exception carrying only the message.
 */
package org.cytetor.bean.javarpc;

import java.io.ObjectInputFilter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.cytetor.bean.javarpc.server.imp.Http;
import org.cytetor.bean.javarpc.server.imp.Response;
import org.cytetor.common.bean.rpc.AbstractRpcBean;
import org.cytetor.common.bean.rpc.Service;
import org.cytetor.common.util.ProcessLifecycle;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.IContext;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.context.ThreadContext;
import org.cytetor.framework.injection.IMethodProxy;

/**
 * Java RPC server.<BR>
 *
 * @see org.cytetor.client.javarpc.SimpleHttpClient
 */
public final class JavaRpcBean extends AbstractRpcBean
{
  /**
   * Called with {login, password}; only a result equal to Boolean.TRUE opens a session. Left null,
   * the bean is unsecured and every auth request fails.
   */
  @IMethodProxy.DependencyInjectionInfo(desc="This method can be used for the authentication"
                        ,param={String.class, Object.class}
                        ,mandatory=false)
  public IMethodProxy<Boolean> check;

  /**
   * The classes a login may hold, read before any session: its Object[] of a login and a password.
   */
  private final static ObjectInputFilter LOGIN = ObjectInputFilter.Config.createFilter("java.lang.*;!*");


  /**
   * Return true if the authentication method "check" is configured.
   */
  public final boolean isSecured()
  {
    return check != null;
  }


  /**
   * The contract implementation of the request dispatcher aspect (RequestDispatcher).<BR>
   */
  @MethodInfo(desc="The contract implementation of the request dispatcher aspect (RequestDispatcher)")
  public final void service(HttpServlet servlet
                           ,HttpServletRequest request
                           ,HttpServletResponse response) throws Exception
  {
    try
    {
      // Tested before the session check, so a client with no session can still log in.
      if (request.getRequestURI().endsWith("/cytetor-rpc/cytetor-auth"))
      {
        connect(request, response);
        return;
      }

      try
      {
        IContext context = ThreadContext.get();

        // Check the implementation
        if (this.isSecured())
        {
          // Passing false means an unauthenticated request does not create a session as a side
          // effect.
          HttpSession session = request.getSession(false);
          if (session == null)
            throw new Exception("No valid session.");

          // Retrieve the user
          Object user = session.getAttribute("user");
          if (user == null)
            throw new Exception("No user defined.");

          // Provide the user to the context (session scope)
          context.bind("user", user, new ProcessLifecycle());
        }

        // Provide the HTTP request to the context
        context.bind("httprequest", request, null);
      }
      catch (Throwable t)
      {
        // A setup failure is written to the client as the Throwable and the service is not
        // invoked.
        Log.severe(t.getMessage());
        Response.write(request, response, t);
        return;
      }

      call(this, request, response);
    }
    catch (Exception e)
    {
      // Failures outside the inner handlers, such as from Response.write, are logged and rethrown
      // to the container.
      Log.severe(e);
      throw e;
    }
  }


  /**
   * Authentication.
   */
  private final void connect(HttpServletRequest request, HttpServletResponse response) throws Exception
  {
    if (check == null)
      throw new Exception("Server error : missing authentication method configuration");

    Object obj;

    try
    {
      // The body must be an Object[] with a String login at 0 and the password at 1. An empty
      // body, a wrong shape or a rejected class throws here and is answered as an Exception.
      Object[] param = (Object[])Http.readObject(Http.getContent(request), LOGIN);
      String login = (String)param[0];
      Object pass = param[1];

      obj = check.call(new Object[]{login, pass});

      if (Boolean.TRUE.equals(obj))
      {
        // Dropping any old session before creating a new one gives the logged-in user a fresh
        // session.
        HttpSession oldSession = request.getSession(false);
        if (oldSession != null)
          oldSession.invalidate();
        request.getSession(true).setAttribute("user", login);
      }
    }
    catch (Throwable t)
    {
      String msg = t.getMessage();
      obj = new Exception(msg);
    }

    // The client receives check's result as is (FALSE on refusal), or the Exception. A null result
    // makes Response.write send 204 No Content.
    Response.write(request, response, obj);
  }


  /**
   * Invoke the requested service and write its result to the response.
   */
  public final static void call(AbstractRpcBean rb, HttpServletRequest request, HttpServletResponse response) throws Exception
  {
    Object obj;

    try
    {
      // The body is {methodName, Object[] args}. The method is static so any AbstractRpcBean can
      // dispatch through it with its own services.
      Object[] param = (Object[])Http.readObject(Http.getContent(request), null);
      String method = (String)param[0];
      Object[] args = (Object[])param[1];

      Log.info("Invoking : " + method);

      Service service = rb.getService(method);
      // An unknown name reaches the client as an Exception, like any service failure.
      if (service == null)
        throw new Exception("Service not found: " + method);

      obj = service.call(args);
    }
    catch (Throwable t)
    {
      Log.severe(t);
      String msg = t.getMessage();
      obj = new Exception(msg);
    }

    Response.write(request, response, obj);
  }
}
