/*
 * Forwards each request to the servlet registered under this bean's label, using the servlet
 * context's named dispatcher. The label is read from the bean metadata on the first call and kept
 * in labl for the calls that follow.
 */
package org.cytetor.bean.request.nouse;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.bean.Bean;

/**
 * <pre>
 * Forwards each request to the servlet whose name is this bean's label.
 * </pre>
 */
public final class ForwardServlet {
  @MethodInfo(desc = "The contract implementation of the request dispatcher aspect (RequestHandlerBean)")
  public final void service(HttpServlet servlet,
                            HttpServletRequest request,
                            HttpServletResponse response) throws Exception {
    if (labl == null) {
      labl = Bean.getMetadata(this).getLabel();
    }
    servlet.getServletContext().getNamedDispatcher(labl).forward(request,response);
  }
  private String labl = null;
}
