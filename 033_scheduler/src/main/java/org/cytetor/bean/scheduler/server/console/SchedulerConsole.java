/*
 * Renders the scheduler's job list as an HTML table. Each row array from the bean is wrapped as a
 * list, the rows go with the request to HtmlFactory's sorted table, and the table is printed to
 * the response.
 */
package org.cytetor.bean.scheduler.server.console;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.scheduler.SchedulerBean;
import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.console.html.Table;
import org.cytetor.common.console.html.renderer.HourCellRenderer;
import org.cytetor.common.console.http.HttpResponse;

/**
 * Jobs list.
 */
public class SchedulerConsole{

    /**
     * Column titles, in the same order as the values in each row array.
     */
    public static final String[] jobTableHeaders = {
        "Job ID",
        "Job Name",
        "When",
        "Period",
        "Status"
    };

    public static final void service(
        SchedulerBean bean,
        HttpServlet servlet,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception{

            List all = new ArrayList();
            // Arrays.asList gives a fixed-size list view backed by the row array, not a copy.
            for(Object[] array : bean.list())
                all.add(Arrays.asList(array));

            Table table = HtmlFactory.sortedTable(
                request,
                all,
                jobTableHeaders);
            // Only column 3 gets a custom renderer; the other columns keep the table's default
            // rendering.
            table.setColumnRenderer(3, new HourCellRenderer());
            HttpResponse.print(response, table);
    }
}
