/*
 * Renders an HTML console page for a LoggerBean and writes it to the servlet response. service
 * builds a property list holding the logger's current level name, then one table row for each
 * pointcut registered under the bean's ID, giving the target bean and whether that pointcut's
 * LoggerAdvice is enabled. The heading, the property list and the sortable table are printed in
 * that order.
 */
package org.cytetor.bean.logger.server.console;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.logger.LoggerBean;
import org.cytetor.bean.logger.server.LoggerAdvice;
import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.console.html.HtmlBuilder;
import org.cytetor.common.console.html.Table;
import org.cytetor.common.console.http.HttpResponse;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;

@SuppressWarnings("unchecked")
public class LoggerConsole {
	
	/**
	 * Column order must match the two values added to each row: the bean name first, the enabled
	 * flag second.
	 */
	public static final String[] tableHeaders = new String[]{
		"Bean", "Enabled"
	};
	
	public static final void service(final LoggerBean logb, final HttpServlet servlet, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		IMetadata                metadata = logb.getMetadata();
		List<List<Object>>        entries = new ArrayList<List<Object>>(); 
		Collection<IPointcut> pointcuts   = Bean.getPointcuts(metadata.getID());
		// build property table
		Map<String, String> properties = new HashMap<String, String>();
		// The level is shown by its name, for example "INFO".
		properties.put("Level",         logb.getLogger().getLevel().getName());
        Table       propertyTable      = HtmlFactory.propertyList("Properties", properties);
		    
		// display active pointcuts
        for(IPointcut pointcut: pointcuts) {
        	// A pointcut whose advice is null is skipped and gets no row; the enabled flag shown
        	// here is the one LoggerAdvice.intercept checks before binding the "logger" service.
        	LoggerAdvice advice = (LoggerAdvice)pointcut.getAdvice();
        	if(advice == null) continue;
			IMetadata    bean   = pointcut.getTargetMetadata();
            // build table entries
			entries.add(ListUtil.toList(
					Util.oneString(bean.getName(), bean.getLabel()),
					advice.isEnabled()
			));
		}
        
		// build sorted table
		Table table  = HtmlFactory.sortedTable(request, entries, tableHeaders);
        
        // print response
        HtmlBuilder html = new HtmlBuilder();
        html.print("<h2>").print(Util.oneString(metadata.getName(), metadata.getLabel())).print("</h2>");
        html.println(propertyTable);
        html.println("<br/>");
        html.println(table);
        HttpResponse.print(response, html);
	}
	
}
