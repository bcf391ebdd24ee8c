/*
 * Renders an HTML console page for a log handler bean and writes it to the servlet response.
 * service takes the bean's metadata, collects one row for each pointcut registered under the
 * bean's ID, and builds a sortable table from those rows. The page shows a heading made from the
 * bean's name and label, then the text returned by consoleInfo, then the table.
 */
package org.cytetor.bean.logger.server.console;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.logger.server.imp.AbstractHandlerBean;
import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.console.html.HtmlBuilder;
import org.cytetor.common.console.html.Table;
import org.cytetor.common.console.http.HttpResponse;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;

public class HandlerConsole {
	
	/**
	 * There is one header, matching the single value each row list holds; adding a column means
	 * adding a value to every row as well.
	 */
	public static final String[] tableHeaders = new String[]{
		"Bean"
	};
	
	public static final void service(final AbstractHandlerBean hndb, final HttpServlet servlet, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		IMetadata                metadata = Bean.getMetadata(hndb);
		List<List<Object>>        entries = new ArrayList<List<Object>>(); 
		Collection<IPointcut> pointcuts   = Bean.getPointcuts(hndb.getMetadata().getID());
		    
		// display active pointcuts
        for(IPointcut pointcut: pointcuts) {
			// Each row names the target bean of the pointcut, not the handler itself.
			IMetadata bean = pointcut.getTargetMetadata();
            // build table entries
			entries.add(ListUtil.toList(
					Util.oneString(bean.getName(), bean.getLabel())
			));
		}
        
		// build sorted table
		Table table  = HtmlFactory.sortedTable(request, entries, tableHeaders);
        
        // print response
        HtmlBuilder html = new HtmlBuilder();
        html.print("<h2>").print(Util.oneString(metadata.getName(), metadata.getLabel())).print("</h2>");
        html.println("<br/>");
		html.println(hndb.consoleInfo());
		html.println("<br/>");
        html.println(table);
        HttpResponse.print(response, html);
		
	}

}
