/*
 * Renders one connector bean as an HTML page: its port, scheme, keystore file and thread-pool
 * settings go into a label-to-value map. HtmlFactory turns that map into a "Properties" table,
 * which is written below a heading built from the bean's metadata name and label.
 */
package org.cytetor.bean.tomcat.server.console;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.tomcat.TomcatConnectorBean;
import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.console.html.HtmlBuilder;
import org.cytetor.common.console.html.Table;
import org.cytetor.common.console.http.HttpResponse;
import org.cytetor.common.util.Util;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;

public final class TomcatConnectorConsole {
    
    /**
     * Static method requested to display a Tomcat connector bean as HTML.
     * @param staticBean
     * @throws Exception
     */
    public static final void service(TomcatConnectorBean staticBean, HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws Exception {
        
        IMetadata metadata = Bean.getMetadata(staticBean);
        
        // A HashMap keeps no insertion order, so the rows are not guaranteed to follow the order
        // of these puts.
        Map properties = new HashMap();
        properties.put("Port", staticBean.getPort());
        properties.put("Scheme", staticBean.getScheme());
        properties.put("Keystore file", staticBean.getKeystoreFile());
        
        properties.put("Max. threads", staticBean.getMaxThreads());
        properties.put("Min. spare threads", staticBean.getMinSpareThreads());
        properties.put("Max. spare threads", staticBean.getMaxSpareThreads());
        properties.put("Accept count", staticBean.getAcceptCount());
        properties.put("Thread priority", staticBean.getThreadPriority());
        
        Table propTable = HtmlFactory.propertyList("Properties", properties);
        
        HtmlBuilder builder = new HtmlBuilder();
        builder.print("<h2>").print(Util.oneString(metadata.getName(), metadata.getLabel())).print("</h2>");
        
        builder.println("<br/>");
        builder.print(propTable);

        // Nothing reaches the response until this final call writes the whole page.
        HttpResponse.print(response, builder);
    }

}
