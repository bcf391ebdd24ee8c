/*
 * Renders the chronometer state as an HTML page. It shows a property list with the running flag,
 * then a sortable table with one row per method line across all of this bean's pointcuts. Rows are
 * built as untyped lists in the order of tableHeaders, so the column indexes given to renderers
 * must match those positions. The page is titled from the chrono bean's metadata and written
 * straight to the servlet response.
 */
package org.cytetor.bean.chrono.server.console;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.chrono.ChronoBean;
import org.cytetor.bean.chrono.server.ChronoAdvice;
import org.cytetor.bean.chrono.server.imp.ChronoLine;
import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.console.html.HtmlBuilder;
import org.cytetor.common.console.html.Table;
import org.cytetor.common.console.html.renderer.HourCellRenderer;
import org.cytetor.common.console.html.renderer.MinuteCellRenderer;
import org.cytetor.common.console.http.HttpResponse;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;

public class ChronoConsole {

    /**
     * Positions 0 to 7 define the column indexes used by the row lists and the renderer setup
     * below. Adding a header needs a matching cell in every row and may shift the renderer
     * indexes.
     */
    public static final String[] tableHeaders = new String[]{
            "Bean", "Method",
            "Calls", "Last Call",
            "Min.", "Max.",
            "Total", "Average"
    };

    public static final void serviceHtml(
            final ChronoBean bean,
            final HttpServlet servlet,
            final HttpServletRequest request,
            final HttpServletResponse response
        ) throws Exception{

        final List lines = new ArrayList();

        final IMetadata chronoMd = Bean.getMetadata(bean);
        // The flag is read once here, so the page shows its value at render time.
        final Table prop = HtmlFactory.propertyList("Properties", Collections.singletonMap("Is running", String.valueOf(bean.isRunning())));

        // Collect all data from pointcut containing chronometer as an advice
        for (final IPointcut pt: Bean.getPointcuts(chronoMd.getID())){

            final ChronoAdvice pc = (ChronoAdvice) pt.getAdvice();
            // Pointcuts without an advice contribute no rows.
            if (pc == null) continue;

            // Loop over sub chronometers
            for (Map.Entry<String, ChronoLine> entry : pc.getLines().entrySet()) {

                final String method = entry.getKey();
                final ChronoLine tc = entry.getValue();

                // Build chronometer row
                // Retrieve target bean metadata
                final IMetadata md = pt.getTargetMetadata();
                // Cells hold raw values in header order. Last Call wraps the epoch-millisecond
                // stamp in a Date, and the durations stay as millisecond longs for the renderers.
                final List line = ListUtil.toList(
                        Util.oneString(md.getName(), md.getLabel()),    // bean name
                        method,                                         // method
                        tc.getCalls(),                                  // Nb. Calls
                        new Date(tc.getLastCall()),                     // Last call
                        tc.getMin(),                                    // Min time
                        tc.getMax(),                                    // Max time
                        tc.getTotal(),                                  // Total time
                        tc.getAverage()                                 // Average time
                );
                lines.add(line);
            }
        }

        final Table t = HtmlFactory.sortedTable(request, lines, tableHeaders);
        // Columns 4 (Min), 5 (Max) and 7 (Average) use MinuteCellRenderer, and column 6 (Total)
        // uses HourCellRenderer, the same pairing the shell listing applies.
        t.setColumnRenderer(4, new MinuteCellRenderer());
        t.setColumnRenderer(5, new MinuteCellRenderer());
        t.setColumnRenderer(6, new HourCellRenderer());
        t.setColumnRenderer(7, new MinuteCellRenderer());

        final HtmlBuilder hb = new HtmlBuilder();
        // The heading is built with the same Util.oneString call over name and label that the Bean
        // column uses.
        hb.print("<h2>").print(Util.oneString(chronoMd.getName(), chronoMd.getLabel())).print("</h2>");
        hb.println(prop);
        hb.println("<br/>");
        hb.println(t);
        HttpResponse.print(response, hb);
    }
}
