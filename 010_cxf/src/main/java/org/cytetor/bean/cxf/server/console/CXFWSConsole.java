/*
 * Renders the console page for a CXFWSBean. Each registered service, and each service rejected
 * because its name was already taken, becomes a row holding the service name, the owning bean, the
 * method signature and the method description. The rejected rows come first, under an Errors
 * heading, only when there are any. The registered services follow as a sortable table. The
 * finished HTML is written to the servlet response.
 */
package org.cytetor.bean.cxf.server.console;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.cxf.CXFWSBean;
import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.console.html.HtmlBuilder;
import org.cytetor.common.console.html.Table;
import org.cytetor.common.console.http.HttpResponse;
import org.cytetor.common.reflect.Annotations;
import org.cytetor.common.reflect.Signature;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.util.Util;

public class CXFWSConsole
{
  /**
   * Column titles in the same order as the row lists built below: service name, bean, signature,
   * description.
   */
  public static final String[] tableHeaders = new String[]
  { "Business service", "Bean", "Method", "Description" };

  public final static void p (CXFWSBean bean, HttpServlet serv,
                              HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {
    List<List<?>> erres = new ArrayList<List<?>>();
    for (CXFWSBean.Service service : bean.getServicesInErrors())
    {
      Method    meth = service.meth;
      String    bnam = Util.oneString(service.name, service.labl);
      Signature sign = new Signature(meth);
      String    desc = Annotations.getMethodDescription(meth);
      erres.add(ListUtil.toList(service.serv, bnam, sign, desc));
    }
    List<List<?>> resul = new ArrayList<List<?>>();
    for (CXFWSBean.Service service : bean.getServices())
    {
      Method    meth = service.meth;
      String    bnam = Util.oneString(service.name, service.labl);
      Signature sign = new Signature(meth);
      String    desc = Annotations.getMethodDescription(meth);
      resul.add(ListUtil.toList(service.serv, bnam, sign, desc));
    }
    // Only the registered rows go through the request-aware sorted table; the error rows are
    // printed directly as a list.
    Table table = HtmlFactory.sortedTable(request, resul, tableHeaders);
    HtmlBuilder hb = new HtmlBuilder();
    
    if (! erres.isEmpty())
    {
      hb.print("<h2>Errors</h2>");
      hb.println(erres);
      hb.println("<br/>");
    }

    hb.print("<h2>Registered services</h2>");
    hb.println(table);

    HttpResponse.print(response, hb);
  }

}
