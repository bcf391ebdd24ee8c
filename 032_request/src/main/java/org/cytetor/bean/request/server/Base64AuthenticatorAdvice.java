package org.cytetor.bean.request.server;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.cytetor.bean.request.Base64AuthenticatorBean;
import org.cytetor.bean.request.server.imp.Base64Access;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IController;
import org.cytetor.framework.injection.InvocationTarget;

/**
 * <pre>
 * Contract implementation advice.
 * 
 * Before one of the selected methods runs, the session must hold a user.
 * Otherwise the basic authentication credentials of the request are checked
 * and, if they are missing or wrong, the client is asked to authenticate.
 * </pre>
 */
public class Base64AuthenticatorAdvice implements IController {

  public Base64AuthenticatorAdvice(Base64AuthenticatorBean auth,List<String> meths) {
    this.auth = auth;
    this.meths = meths;
  }

  @Override
  public final Object intercept(InvocationTarget it) throws Exception {
    String     name = it.getMethodName();
    // Methods not listed in meths run with no check.
    if (!meths.contains(name)) {
      return it.proceed();
    }
    Object[]                params = it.getParameters();
    // The intercepted method must take (servlet, request, response): params[1] is the request,
    // params[2] the response.
    HttpServletRequest      req    = (HttpServletRequest) params[1];
    HttpSession             sess   = req.getSession(true);
    if (sess.getAttribute("user")!=null) {
      return it.proceed();
    }
    try {
      String[] up = Base64Access.getBasicAuth(req);
      if (up!=null) {
        String u    = up[0];
        String pass = up[1];
        if (auth.check(u,pass)) {
          // Keeping the user in the session lets later requests of that session skip the
          // credential check.
          sess.invalidate();
          req.getSession(true).setAttribute("user",u);
          return it.proceed();
        }
      }
    }
    catch(Exception e) {
      // A failure while reading or checking credentials is only logged and ends in the
      // authentication request below.
      Log.severe(e.getMessage());
    }
    Base64Access.askForBasicAuth((HttpServletResponse)it.getParameters()[2],"Cytetor");
    // The target method is not run; the 401 response goes back as it is.
    return null;
  }
  private final Base64AuthenticatorBean auth;
  private final List<String> meths;
}
