/*
 * Renders an HTML table of every URI binding held by a RequestHandlerBean, with one row per bound
 * service, grouped by bind mode in the order exact, startwith, endwith, match. addTo turns each
 * service into nine cells in the order of tableHeaders. HtmlFactory builds the table, sorted
 * according to the request. Columns are then given tooltip or centering renderers and the table is
 * written to the response.
 */
package org.cytetor.bean.request.server.console;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.request.RequestHandlerBean;
import org.cytetor.common.bean.rpc.Service;
import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.console.html.Table;
import org.cytetor.common.console.html.renderer.HorizontalAlignCellRenderer;
import org.cytetor.common.console.html.renderer.TableCellRenderer;
import org.cytetor.common.console.html.renderer.TooltipCellRenderer;
import org.cytetor.common.console.http.HttpResponse;
import org.cytetor.common.console.renderer.HourRenderer;
import org.cytetor.common.reflect.Annotations;
import org.cytetor.common.reflect.Signature;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.util.Util;

public class RequestHandlerConsole {
  public static final void service(RequestHandlerBean bean,
                                   HttpServlet        servlet,
                                   HttpServletRequest request, 
                                   HttpServletResponse response) throws Exception {
    List<List> tbl = new ArrayList<List>();
    addTo("exact",   bean.getExactBindings(),tbl);
    addTo("startwith",bean.getStartBindings(),tbl);
    addTo("endwith", bean.getEndBindings(),tbl);
    addTo("match",   bean.getMatchBindings(),tbl);
    Table  table = HtmlFactory.sortedTable(request,tbl,tableHeaders);
    // Column indexes start at zero and follow tableHeaders: 3 is Method, 4 is Description, and 5
    // to 8 are the call count and the three timings.
    table.setColumnRenderer(3,signatureCellRenderer);
    table.setColumnRenderer(4,descriptionCellRenderer);
    table.setColumnRenderer(5,centerAlignCellRenderer);
    table.setColumnRenderer(6,centerAlignCellRenderer);
    table.setColumnRenderer(7,centerAlignCellRenderer);
    table.setColumnRenderer(8,centerAlignCellRenderer);
    HttpResponse.print(response,table);
  }
  private static final void addTo(String bind,Map<String,Service> bindings,List<List> tbl) {
    for(Service service : bindings.values()) {
      Method      meth = service.meth;
      String   opname  = Util.oneString(service.name,service.labl);
      Signature sig = new Signature(meth);
      String    desc = Annotations.getMethodDescription(meth);
      // A service that was never called has nbc 0, so its timing cells show " - " and the average
      // division is skipped, which avoids dividing by zero.
      if (service.nbc==0) {
        tbl.add(ListUtil.toList(service.serv,bind,opname,sig,desc,0," - "," - "," - "));
        continue;
      }
      String min  = HourRenderer.get(service.min);
      String max  = HourRenderer.get(service.max);
      // The average is the total time over the call count; for example, tot 900 and nbc 3 give 300
      // before HourRenderer formats it.
      String ave  = HourRenderer.get(service.tot/service.nbc);
      tbl.add(ListUtil.toList(service.serv,bind,opname,sig,desc,service.nbc,min,max,ave));
    }
  }
  /**
   * The order of these headers must match the order of the values in each addTo row and the column
   * indexes used in service.
   */
  public final static String[] tableHeaders = {
    "URI",
    "Binding",
    "Bean",
    "Method",
    "Description",
    "Nb call",
    "Min",
    "Max",
    "Average"
  };
  public final static TableCellRenderer signatureCellRenderer =
    new TooltipCellRenderer(50,new char[] {','});
  public final static TableCellRenderer descriptionCellRenderer =
    new TooltipCellRenderer(100);
  public final static TableCellRenderer centerAlignCellRenderer =
    new HorizontalAlignCellRenderer("center");
}
