/*
 * Renders the admin-console view of a portal aspect: a sortable HTML table with one row per
 * pointcut bound to the aspect. Each row shows the target bean and the first method the pointcut
 * selected. Rows are gathered first, then passed to HtmlFactory.sortedTable together with
 * tableHeaders, and the table is printed to the response.
 */
package org.cytetor.bean.apportal.server.console;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.apportal.AppPortalBean;
import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.console.html.Table;
import org.cytetor.common.console.html.renderer.NullRenderer;
import org.cytetor.common.console.http.HttpResponse;
import org.cytetor.common.reflect.Signature;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;

/**
 * [PConsol] The admin console for the AppPortal aspect.
 * 
 */
public final class AppPortalConsole {
  /**
   * Render the table of the beans bound to the portal and their methods.
   */
  public static final void render(AppPortalBean aspctBean,
      HttpServlet servlet, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    // Each entry is a two-element list whose order must match tableHeaders: bean first, then
    // method.
    List rows = new ArrayList();

    // Get the data
    Collection<IPointcut> portlets = (Collection<IPointcut>) (Collection) Bean
        .getPointcuts(aspctBean.getMetadata().getID());

    for (IPointcut pcut : portlets) {
      IMetadata meta = pcut.getTargetMetadata();
      Method[] meths = pcut.getSelectedMethods();

      Object name = Util.oneString(meta.getName(), meta.getLabel());
      // A pointcut that selected no method gives null here. The NullRenderer set on column 1 below
      // shows it as "(undefined)".
      Object mthd = meths.length == 0 ? null : new Signature(meths[0]);

      rows.add(ListUtil.toList(new Object[] { name, mthd }));
    }

    // Display the data
    Table tabl = HtmlFactory.sortedTable(request, rows, tableHeaders);

    tabl.setColumnRenderer(1, new NullRenderer("<i>(undefined)</i>"));

    HttpResponse.print(response, tabl);
  }

  /**
   * Column order must match the row layout, because column index 1 is the one given the null
   * renderer.
   */
  public static final String[] tableHeaders = { "Bean", "Method" };
}
