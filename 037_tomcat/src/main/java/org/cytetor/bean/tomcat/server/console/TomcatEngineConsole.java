/*
 * Renders an engine bean as one HTML page: property tables for its directories and route, its
 * logging settings and its mime mappings, followed by sorted tables of its servlets and
 * connectors. Each servlet or connector becomes a row list whose positions must match the matching
 * header array. The page is built in full in an HtmlBuilder and then written to the response in
 * one call.
 */
package org.cytetor.bean.tomcat.server.console;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.tomcat.TomcatConnectorBean;
import org.cytetor.bean.tomcat.TomcatEngineBean;
import org.cytetor.bean.tomcat.server.imp.TomcatServlet;
import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.console.html.HtmlBuilder;
import org.cytetor.common.console.html.Table;
import org.cytetor.common.console.http.HttpResponse;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;

public final class TomcatEngineConsole {
    
    /**
     * Column order matches the row built in the servlet loop: name, class, mapping, load,
     * parameters.
     */
    public static final String[] servletTableHeaders = { "Name", "Class", "Mapping", "Load", "Parameters" };
    
    /**
     * Matches connector rows, which hold the scheme followed by the port.
     */
    public static final String[] connectorTableHeaders = { "Scheme", "Port" };

    /**
     * Static method requested to display a Tomcat web container (engine) bean as HTML.
     * @param staticBean
     * @throws Exception
     */
    public static final void service(TomcatEngineBean staticBean, HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws Exception {
        
        IMetadata metadata = Bean.getMetadata(staticBean);
        
        Map properties = new HashMap();
        properties.put("Base dir", staticBean.getBaseDirectory());
        properties.put("Web directory", staticBean.getHttpRoot());
        properties.put("Welcome file", staticBean.getWelcomeFile());
        properties.put("JVM route", staticBean.getJVMRoute());
        
        Table prop = HtmlFactory.propertyList("Properties", properties);

        Map logging = new HashMap();
        logging.put("Directory", staticBean.getLoggingDirectory());
        logging.put("Level", staticBean.getLoggingLevel());
        
        Table logg = HtmlFactory.propertyList("Logging", logging);

        // The bean's mime map is passed as it is, so its entries become the rows of the
        // "Mimetypes" table.
        Map mimetypes = staticBean.getMimeMapping();
        Table mime = HtmlFactory.propertyList("Mimetypes", mimetypes);
        
        List serviceList = new ArrayList();
        List connectorList = new ArrayList();
        
        Iterator servletIter = staticBean.getServlets().iterator();
        while (servletIter.hasNext()) {
            // The collections are raw, so each element is cast, and an element of another type
            // would throw ClassCastException here.
            TomcatServlet servlet2 = (TomcatServlet)servletIter.next();
            serviceList.add(ListUtil.toList(new Object[] { servlet2.name, servlet2.clas, servlet2.mapg, servlet2.load, servlet2.para }));
        }

        Iterator connIter = staticBean.getConnectors().iterator();
        while (connIter.hasNext()) {
            TomcatConnectorBean conn = (TomcatConnectorBean)connIter.next();
            // The int port is boxed so it can be placed in the Object row.
            connectorList.add(ListUtil.toList(new Object[] { conn.getScheme(), new Integer(conn.getPort()) }));
        }
        
        Table servlets = HtmlFactory.sortedTable(request, serviceList, servletTableHeaders);
        Table connectors = HtmlFactory.sortedTable(request, connectorList, connectorTableHeaders);

        HtmlBuilder builder = new HtmlBuilder();
        builder.print("<h2>").print(Util.oneString(metadata.getName(), metadata.getLabel())).print("</h2>");
        
        builder.println("<br/>");
        builder.println(prop);
        
        builder.println("<br/>");
        builder.println(logg);

        builder.println("<br/>");
        builder.println(mime);

        builder.println("<br/>");
        builder.println("<h3>Servlets</h3>");
        builder.println(servlets);
        
        builder.println("<h3>Connectors</h3>");
        builder.println(connectors);

        HttpResponse.print(response, builder);
    }
    
}
