/*
 * Serves the console page that lists queued beans. For each pointcut of the queuing bean that
 * carries an advice, it builds a row of bean name with label, queue size and max threads. It then
 * prints the rows as an HTML table through HtmlFactory.sortedTable.
 */
package org.cytetor.bean.queuing.server.console;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.queuing.QueuingBean;
import org.cytetor.bean.queuing.server.QueuingAdvice;
import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.console.http.HttpResponse;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;

public class QueuingConsole {
    /**
     * Column titles, in the same order as the three values of each row built in service.
     */
    public static final String[] tableHeaders = { "Bean", "Queue Size",
            "Max. Threads" };

    public static final void service(QueuingBean bean, HttpServlet servlet,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // Collects one inner list per advised pointcut, in the shape sortedTable takes.
        List list = new ArrayList();
        Collection<IPointcut> pointcuts = Bean
                .getPointcuts(bean.getMetadata().getID());
        for (IPointcut pointcut : pointcuts) {
            QueuingAdvice advice = (QueuingAdvice) pointcut.getAdvice();
            // Pointcuts that have no advice are left out of the table.
            if (advice == null)
                continue;
            IMetadata meta = pointcut.getTargetMetadata();

            // Util.oneString joins the name and label into one cell. The numbers are boxed as
            // Integer objects, not pre-formatted strings.
            list.add(ListUtil.toList(new Object[] {
                    Util.oneString(meta.getName(), meta.getLabel()),
                    new Integer(advice.getQueueSize()),
                    new Integer(advice.getMaxThread()) }));
        }
        HttpResponse.print(response, HtmlFactory.sortedTable(request, list,
                tableHeaders));
    }
}
