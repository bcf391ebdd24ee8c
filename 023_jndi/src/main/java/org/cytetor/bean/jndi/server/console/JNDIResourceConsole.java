/*
 * Renders the console page for one JNDI resource bean and, on request, a dump of the JNDI naming
 * environment. service always writes the configuration page first. When the action parameter is
 * "dump", it then writes the dump output to the same response. The configuration page ends with a
 * link carrying that action, so following it shows the page again with the dump appended below.
 */
package org.cytetor.bean.jndi.server.console;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.jndi.JNDIResourceBean;
import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.console.html.HtmlBuilder;
import org.cytetor.common.console.html.Table;
import org.cytetor.common.console.http.HttpRequest;
import org.cytetor.common.console.http.HttpResponse;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;

/** JNDI resource console page */
public final class JNDIResourceConsole
{
	/** Action parameter */
	public final static String PARAM_ACTION = "action";
	
	/** Action: dump JNDI */
	public final static String ACTION_DUMP = "dump";

	/** Headers */
	public final static String[] addrTableHeaders = new String[] {"Type", "Value"};
	
	/** Headers */
	public final static String[] pcutTableHeaders = new String[] {"Bean name"};
	
	/**
	 * Service the JNDI resource request (by the controlled Cytetor bean)
	 * 
	 * @param servlet Servlet
	 * @param r HTTP request
	 * @param s HTTP response
	 */
	public final static void service(final JNDIResourceBean resource,
			final HttpServlet servlet,
			final HttpServletRequest r,
			final HttpServletResponse s) throws Exception
	{
		// The constant is on the left, so a request without an action parameter (null) simply
		// skips the dump.
		final String action = HttpRequest.get(r, PARAM_ACTION);
		doConfiguration(resource, servlet, r, s);
		if (ACTION_DUMP.equals(action))
			doDump(servlet, r, s);
	}
	
	/**
	 * Create the back-end configuration of the JNDI resource page
	 * 
	 * @param servlet Servlet
	 * @param r HTTP request
	 * @param s HTTP response
	 */
	private final static void doConfiguration(
			final JNDIResourceBean resource,
			final HttpServlet servlet,
			final HttpServletRequest r,
			final HttpServletResponse s) throws Exception
	{
		// The TreeMap orders rows by label: Class name, Context binding, Context binding value,
		// Factory class name, Factory location, Namespace. Unset attributes are stored as null
		// values.
		final Map<String,String> props = new TreeMap<String, String>();
		props.put("Class name", resource.getClassName());
		props.put("Factory class name", resource.getFactoryClassName());
		props.put("Factory location", resource.getFactoryLocation());
		props.put("Context binding", resource.getContextBinding());
		// The bound value is the namespace, a "/" and the bean label; for example, namespace
		// "java:/comp/env/jdbc" with label "ds" gives "java:/comp/env/jdbc/ds".
		props.put("Context binding value", resource.getName());
		props.put("Namespace", resource.getNamespace());
		final Table table = HtmlFactory.propertyList("Properties", props);
		
		/* Resource addresses */
		final List<List<String>> rows = new ArrayList<List<String>>();
		// Each address becomes a two-cell row in addrTableHeaders order; the backing HashMap gives
		// no defined iteration order.
		for(Map.Entry<String, String> e : resource.getAddresses().entrySet())
		{
			final List<String> row = 
				ListUtil.asList(new String[] {e.getKey(), e.getValue()});
			rows.add(row);
		}
		final Table tableResponse = HtmlFactory.sortedTable(r, rows, addrTableHeaders);

		/* Get the attached pointcuts from metadata */
		final List<List<Object>> rowsPointcuts = new ArrayList<List<Object>>();
		final IMetadata meta = Bean.getMetadata(resource);
		// Pointcuts are looked up by this resource's metadata ID, and each listed row is the
		// attached target bean's name or label.
		for(IPointcut pcut : Bean.getPointcuts(meta.getID()))
		{
			final IMetadata m = pcut.getTargetMetadata();
			final List<Object> row = ListUtil.toList(
					new Object[] {Util.oneString(m.getName(), m.getLabel())});
			rowsPointcuts.add(row);
		}
		final Table tablePointcuts = HtmlFactory.sortedTable(r, rowsPointcuts, pcutTableHeaders);

		/* Build the page */
		final HtmlBuilder hb = new HtmlBuilder();
		
		/* C.1 : configuration */
		hb.print("<h2>").print(Util.oneString(meta.getName(), meta.getLabel())).println("</h2>");
		hb.println("<br/>");
		hb.println(table);
		hb.println("<br/>");
		hb.print("<h3>Addresses</h3>");
		hb.println(tableResponse);
		hb.println("<br/>");
		hb.print("<h3>Pointcuts</h3>");
		hb.println(tablePointcuts);
		hb.println("<br/>");
		
		/* C.2 : actions */
		hb.println("<br/>");
		// The relative link "?action=dump" keeps the current path and replaces only the query
		// string.
		hb.print("<a href=\"").print(mkDumpURL()).print("\">")
		  .print("<button>Dump JNDI contexts</button></a>");
		hb.println("<br/>");
		
		HttpResponse.print(s, hb);
	}
	
	/**
	 * Create the HTML to dump the JNDI context
	 * 
	 * @param servlet Servlet
	 * @param r HTTP request
	 * @param s HTTP response
	 */
	private final static void doDump(
			final HttpServlet servlet,
			final HttpServletRequest r,
			final HttpServletResponse s) throws Exception
	{
		final HtmlBuilder hb = new HtmlBuilder();
		
		hb.println("<h1>Useful routines for debugging naming problems</h1>");
		
		// Built with the default environment, so the listed properties are those the naming system
		// actually resolved.
		final InitialContext initialContext = new InitialContext();
		
		/* List the naming environment */
		hb.println("<br/>");
		hb.println("<h2>What naming environment is actually getting used ? : </h2>");
		final Hashtable<?,?> env = initialContext.getEnvironment();
		for (Object o : env.entrySet())
		{
			Map.Entry<?,?> e = (Map.Entry<?,?>) o;
			hb.print(e.getKey()).print("=").println(e.getValue());
			hb.println("<br/>");
		}
		
		/* List the naming bindings */
		hb.println("<br/>");
		hb.println("<h2>What is actually bound in that context ?</h2>");
		// Each call catches its own failure, so a path that cannot be listed shows the exception
		// message in italics and the later paths are still dumped.
		hb.println(dumpNamespace("Java Namespace", "java:/"));
		hb.println(dumpNamespace("Component Namespace", "java:/comp"));
		hb.println(dumpNamespace("Env Namespace", "java:/comp/env"));
		hb.println(dumpNamespace("JDBC", "java:/comp/env/jdbc"));
		hb.println(dumpNamespace("EJB refs", "java:/comp/env/ejb"));
		hb.println("<br/>");
		
		/* List the jndi.properties resources */
		hb.println("<h2>Is it actually using my jndi.properties ? Maybe there is more than one ?</h2>");
		// getResources returns every jndi.properties visible to the context class loader, so more
		// than one line means several copies are on the path.
		final Enumeration<URL> urls = Thread.currentThread().
			getContextClassLoader().getResources("jndi.properties");
		while (urls.hasMoreElements())
		{
			hb.println(urls.nextElement().toString());
			hb.println("<br/>");
		}
		
		HttpResponse.print(s, hb);
	}
	
	/** Dump a namespace */
	private final static String dumpNamespace(final String description, final String path)
		throws Exception
	{
		// The output goes into a separate builder returned as a string, which lets doDump embed it
		// even when listing fails halfway.
		final HtmlBuilder hb = new HtmlBuilder();
		try {
			final InitialContext initialContext = new InitialContext();
			hb.println("<br/>");
			hb.print("<b>").print(description).print(" : \"").print(path).print("\"</b>");
			hb.println("<br/>");
			// Each binding is printed with its own toString, one per line.
			final NamingEnumeration<?> x = initialContext.listBindings(path);
			while (x.hasMore())
			{
				hb.println(x.next().toString());
				hb.println("<br/>");
			}
		} catch (Exception e) {
			hb.print("<i>").print(e.getMessage()).println("</i>");
			hb.println("<br/>");
		}
		return hb.toString();
	}
	
	/** Generate the URL for the dump request */
	private final static String mkDumpURL()
	{
		// Produces "?action=dump", the value service compares against ACTION_DUMP.
		final StringBuilder buffer = new StringBuilder();
		buffer.append('?');
		buffer.append(PARAM_ACTION).append('=').append(ACTION_DUMP);
		return buffer.toString();
	}
}
