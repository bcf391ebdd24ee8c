/*
 * Holds the five handlers that BasicRpcBean.service dispatches to. Each decodes the body with
 * Http.readObject as an Object array, acts on it and answers through Response.write, where a
 * Throwable becomes a 500 with stack text. Login state lives only in the session's "user"
 * attribute, which doConnect sets and doDisconnect removes.
 */
package org.cytetor.bean.basicrpc.server.imp;

import java.util.Arrays;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.cytetor.bean.basicrpc.BasicRpcBean;
import org.cytetor.common.bean.rpc.Service;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.context.Log;

public class PService {
  /**
   * Without a check proxy this throws before its try, so the error reaches BasicRpcBean.service's
   * outer handler instead of being written here.
   */
  public static final void doConnect(BasicRpcBean bean, HttpServletRequest request, HttpServletResponse response) throws Exception {
    if (bean.check == null)
      throw new Exception("Server error : missing authentication method configuration");
    Object resp = null;
    try {
      // Expects [user, password]. A malformed body fails with a cast or index error, and that
      // error becomes the reply.
      Object[] connect = (Object[])Http.readObject(request);
      String user = (String)connect[0];
      Object password = connect[1];
      resp = bean.check.call(new Object[]{user, password});
      // A null or false result rejects the login.
      if (!Boolean.TRUE.equals(resp))
        throw new Exception("Not a valid user: " + user);
      // Dropping the old session and creating a new one gives each successful login a fresh
      // session id.
      HttpSession old_session = request.getSession(false);
      if (old_session != null)
        old_session.invalidate();
      request.getSession(true).setAttribute("user", user);
    }
    catch (Throwable ex) {
      resp = ex;
    }
    Response.write(request, response, resp);
  }
  public static final void doDisconnect(BasicRpcBean bean, HttpServletRequest request, HttpServletResponse response) throws Exception {
    Object resp = null;
    try {
      // Only the attribute is removed, and the session itself stays alive.
      HttpSession session = request.getSession(false);
      if (session != null)
        session.removeAttribute("user");
    }
    catch (Throwable ex) {
      resp = ex;
    }
    Response.write(request, response, resp);
  }
  public static final void doLog(BasicRpcBean bean, HttpServletRequest request, HttpServletResponse response) throws Exception {
    try {
      HttpSession session = request.getSession(false);
      // Stays null when a session exists but holds no user.
      String user = session == null ? "unknown" : (String)session.getAttribute("user");
      String log_level = null;
      String log_message = null;
      String log_stack = null;
      // Expects [level, message, stack].
      Object[] log_in = (Object[])Http.readObject(request);
      log_level = (String)log_in[0];
      log_message = (String)log_in[1];
      log_stack = (String)log_in[2];
      Level level = Level.FINEST;
      try {
        // An unknown level name such as "DEBUG" is logged, and the message falls back to FINEST.
        level = Level.parse(log_level);
      }
      catch (Exception ex) {
        Log.severe(ex.getMessage());
      }
      // Gives, for example, "Session(none) User(unknown)" when the client has no session.
      String prefix = new StringBuilder().
          append("Session(").append(session == null ? "none" : session.getId()).append(") ").
          append("User(").append(user).append(")").toString();
      StringBuilder builder = new StringBuilder();
      builder.append("--> START LOG ").append(prefix).append("\n");
      builder.append(log_message).append("\n");
      if (!StringUtil.isEmpty(log_stack))
        builder.append(log_stack).append("\n");
      builder.append("<-- END LOG ").append(prefix);
      Log.getLogger().log(level, builder.toString());
    }
    catch (Exception ex) {
      Log.severe("Cannot parse client log: " + ex.getMessage());
    }
    finally {
      // Runs even after a parse failure, so a client log never gets an error reply.
      Response.write(request, response, null);
    }
  }
  public static final void doCall(BasicRpcBean bean, HttpServletRequest request, HttpServletResponse response) throws Exception {
    Object resp = null;
    try {
      // Expects [namespace, params], and the service's return value is sent back.
      Object[] o = (Object[])Http.readObject(request);
      String service_namespace = (String)o[0];
      Object[] params = (Object[])o[1];
      Log.info("Invoking : " + service_namespace);
      Service s = bean.getService(service_namespace);
      if (s == null)
        throw new Exception("Service not found: " + service_namespace);
      resp = s.call(params);
    }
    catch (Throwable ex) {
      Log.severe(ex);
      resp = ex;
    }
    Response.write(request, response, resp);
  }
  public static final void doBatch(BasicRpcBean bean, HttpServletRequest request, HttpServletResponse response) throws Exception {
    Throwable invoking_ex = null;
    try {
      Log.info("--> START BATCH INVOKER");
      Object[] calls = (Object[])Http.readObject(request);
      // Each element is [namespace, params]. Calls run in order and their results are discarded.
      // The first failure stops the rest, while earlier calls keep their effects.
      for (Object c : calls) {
        Object[] call = (Object[])c;
        String service_namespace = (String)call[0];
        Object[] params = (Object[])call[1];
        Service s = bean.getService(service_namespace);
        if (s == null)
          throw new Exception("Service not found: " + service_namespace);
        Log.info("call " + s);
        Log.finest("with arguments: " + (params == null ? null : Arrays.asList(params)));
        s.call(params);
      }
      Log.info("<-- END BATCH INVOKER");
    }
    catch (Throwable ex) {
      Log.severe(ex);
      invoking_ex = ex;
    }
    // Writes null on success, otherwise the first failure.
    Response.write(request, response, invoking_ex);
  }
}
