/*
 * Renders the RPC status page: a table of the registered services with their call statistics,
 * preceded by a table of rejected duplicate services when there are any. p reads the bean's
 * services and errors and turns each into a row list. It then builds sortable tables from the
 * request, sets column renderers by index and writes the page to the response.
 */
package org.cytetor.common.bean.rpc.console;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.common.bean.rpc.AbstractRpcBean;
import org.cytetor.common.bean.rpc.Service;
import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.console.html.HtmlBuilder;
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

/**
 * Console
 * 
 */
public class RpcServiceConsole {

    // Registered services headers
    public static final String[] tableHeaders = new String[] { "Service", "Bean", "Method", "Description", "Nb call", "Min", "Max", "Average" };

    // Errors headers
    public static final String[] errorHeaders = new String[] { "Service", "Bean", "Method", "Description", "Cause" };

    /**
     * These renderers are static and shared by both tables and by every request.
     */
    public static final TableCellRenderer signatureCellRenderer = new TooltipCellRenderer(50, ',');

    public static final TableCellRenderer descriptionCellRenderer = new TooltipCellRenderer(100);

    public static final TableCellRenderer centerAlignCellRenderer = new HorizontalAlignCellRenderer("center");

    public static final void p(final AbstractRpcBean rpcBean, HttpServlet servlet, HttpServletRequest req, HttpServletResponse res) throws Exception {

        // Errors
        List errors = new ArrayList();
        // Each error row holds service name, bean, signature, description and cause, matching
        // errorHeaders.
        for (Service serv : rpcBean.getServicesInErrors()) {
            // Method
            Method meth = serv.meth;
            // Name and label
            String bean = Util.oneString(serv.name, serv.labl);
            // Signature
            Signature sig = new Signature(meth);
            // Description
            String desc = Annotations.getMethodDescription(meth);
            // Cause
            Service anotherService = rpcBean.getService(serv.serv);
            // The error service's own service name looks up the entry that won registration, so
            // the cause names the service that took the name first.
            String cause = "Already registered: " + anotherService;

            errors.add(ListUtil.toList(serv.serv, bean, sig, desc, cause));
        }

        // Services
        List list = new ArrayList();
        for (Service serv : rpcBean.getServices()) {

            // Method
            Method meth = serv.meth;
            // Name and label
            String bean = Util.oneString(serv.name, serv.labl);
            // Signature
            Signature sig = new Signature(meth);
            // Description
            String desc = Annotations.getMethodDescription(meth);
            // Statistics
            if (serv.nbc == 0) {
                // A service never called has no timings yet, so dashes are shown instead; this
                // also keeps the division below from running with a zero count.
                list.add(ListUtil.toList(serv.serv, bean, sig, desc, 0, " - ", " - ", " - "));
            } else {
                String min = HourRenderer.get(serv.min);
                String max = HourRenderer.get(serv.max);
                // The average uses integer division of total by count before formatting, e.g. tot
                // 10 and nbc 3 give 3.
                String avg = HourRenderer.get(serv.tot / serv.nbc);
                list.add(ListUtil.toList(serv.serv, bean, sig, desc, serv.nbc, min, max, avg));
            }
        }
        Table table = HtmlFactory.sortedTable(req, list, tableHeaders);
        // Column indexes follow tableHeaders: 2 is Method (the signature), 3 is Description, and 4
        // to 7 are the call count and the three timings, which are centered.
        table.setColumnRenderer(2, signatureCellRenderer);
        table.setColumnRenderer(3, descriptionCellRenderer);
        table.setColumnRenderer(4, centerAlignCellRenderer);
        table.setColumnRenderer(5, centerAlignCellRenderer);
        table.setColumnRenderer(6, centerAlignCellRenderer);
        table.setColumnRenderer(7, centerAlignCellRenderer);

        HtmlBuilder html = new HtmlBuilder();

        // Display errors
        if (!errors.isEmpty()) {
            // The errors table has only five columns, so only the signature and description
            // renderers apply.
            Table errTable = HtmlFactory.sortedTable(req, errors, errorHeaders);
            errTable.setColumnRenderer(2, signatureCellRenderer);
            errTable.setColumnRenderer(3, descriptionCellRenderer);

            // When present, errors go before the registered services.
            html.print("<h2>Errors</h2>");
            html.println(errTable);
            html.println("<br/>");
        }

        html.print("<h2>Registered services</h2>");
        html.println(table);

        // The whole page is sent at once, after both tables are built.
        HttpResponse.print(res, html);
    }
}
