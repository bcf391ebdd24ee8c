/*
 * Writes the current thread's "global" map as an HTML sorted table, one row per variable giving
 * its key, value and inherit flag.
 */
package org.cytetor.bean.global.server.console;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.global.server.imp.GlobalMap;
import org.cytetor.bean.global.server.imp.GlobalVar;
import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.console.http.HttpResponse;
import org.cytetor.common.util.ListUtil;
import org.cytetor.framework.context.ThreadContext;

@SuppressWarnings("unchecked")
public final class GlobalConsole {
	// constant
	public static final String[] tableHeaders;
	static {
	  // The header order matches the order in which each row is built below.
	  tableHeaders = new String[] {"Key","Value","Inherited"};
	}

	// Business
	public final static void service(HttpServlet srvl, HttpServletRequest request, HttpServletResponse response) throws Exception {
	  GlobalMap envp = (GlobalMap)ThreadContext.lookup("global");
	  List<List> rows = new ArrayList<List>();
	  // Reads varSet rather than entrySet so that each row can show the inherit flag as well as
	  // the value.
	  for(Map.Entry<String,GlobalVar> entry : envp.varSet()) {
	    String key = entry.getKey();
	    GlobalVar var = entry.getValue();
	    // A variable with a null value gives a null cell in the row.
	    List row = ListUtil.toList((Object)key, var.getValue(), new Boolean(var.isInherit()));
	    rows.add(row);
	  }
	  // HtmlFactory.sortedTable receives the request, so the sort order it applies can depend on
	  // it.
	  HttpResponse.print(response, HtmlFactory.sortedTable(request, rows, tableHeaders));
	}
}
