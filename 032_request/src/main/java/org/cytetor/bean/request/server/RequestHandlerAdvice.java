/*
 * Checks a request handler pointcut and registers its one selected method with the
 * RequestHandlerBean under the pointcut's uri name, in the bind mode read from the uri element.
 * Instances come only from create() and keep only the uri name, which getURI() returns.
 */
package org.cytetor.bean.request.server;

import java.lang.reflect.Method;

import org.cytetor.bean.request.RequestHandlerBean;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

/**
 * <pre>
 * This advice binds web urls to handlers.
 * It uses a RequestHandlerBean but does not belong to that bean.
 * 
 * The constructor is private, instances are built by create()
 * once the pointcut has been checked.
 * </pre>
 */
public class RequestHandlerAdvice {
  public final String getURI() { return uri; }
  private RequestHandlerAdvice(String uri) { this.uri = uri; }
  private final String uri;

  public static final RequestHandlerAdvice create(RequestHandlerBean srv,IPointcut ptcut) throws Exception {
    IMetadata meta = ptcut.getTargetMetadata();
    srv.getMetadata().getContract().checkBindable(meta.getBean().getClass());
    Method[]  meths = ptcut.getSelectedMethods();
    // A null or empty selection and a selection of two or more methods are both rejected before
    // anything is bound.
    if (meths==null || meths.length<1) {
      throw new Exception("No method selected");
    }
    if (meths.length>1) {
      throw new Exception("This aspect can be applied to one method only");
    }
    Method    meth = meths[0];
    Element   uri = ptcut.getParameter().getChild("uri");
    if (uri==null) {
      throw new Exception("Undefine URI parameter");
    }
    String    name = uri.getAttributeValue("name");
    String    bmod = uri.getAttributeValue("bind");
    // Each mode is tested on its own; a bind value other than the four known ones binds nothing,
    // yet the advice is still created and the log shows an empty message.
    boolean   exact = "exact".equals(bmod);
    boolean   startWith = "startwith".equals(bmod);
    boolean   endWith = "endwith".equals(bmod);
    boolean   match = "match".equals(bmod);
    RequestHandlerAdvice myself = null;
    try {
      Integer id   = meta.getID();
      String  msg  = "";
      if (exact) {
        msg = srv.bindExact(name,id,meth);
      }
      if (startWith) {
        msg = srv.bindStart(name,id,meth);
      }
      // For endwith and match the bind call's result is not used, so the logged text is the name
      // itself.
      if (endWith) {
        msg = name;
        srv.bindEnd(name,id,meth);
      }
      if (match) {
        msg = name;
        srv.bindMatch(name,id,meth);
      }
      myself = new RequestHandlerAdvice(name);
      Log.info("\t\tBean ["+id+"] bind to ("+msg+")");
    }
    catch(Exception e) {
      Log.severe(Log.getStack(e));
    }
    return myself;
  }
}
