/*
 * Builds one row of key and value for each system property and passes the rows, the request and
 * the two headers to HtmlFactory.sortedTable, whose result HttpResponse.print writes to the
 * response.
 */
package org.cytetor.bean.jvm.server.console;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.console.http.HttpResponse;
import org.cytetor.common.util.ListUtil;

/**
 * Renders the JVM system properties, those JVMBean sets among them, as a sortable HTML table.
 */
public final class JVMConsole {
	public static final String[] tableHeaders = new String[] {"Property", "Value"};

	public static final void service(HttpServletRequest request, HttpServletResponse response) throws Exception {
		List<List<Object>> rows = new ArrayList<List<Object>>();
		// Properties are read on each request, so values set after startup are listed too.
		for(Map.Entry<Object, Object> entry : System.getProperties().entrySet()) {
			rows.add(ListUtil.toList(entry.getKey(), entry.getValue()));
		}
		HttpResponse.print(response, HtmlFactory.sortedTable(request, rows, tableHeaders));
	}
}
