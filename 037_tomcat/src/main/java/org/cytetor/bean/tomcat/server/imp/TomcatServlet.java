/*
 * Holds one servlet's name, class, URL mapping, load-on-startup order and init parameters, read
 * from an XML element by create and used by PContext to build a wrapper.
 */
package org.cytetor.bean.tomcat.server.imp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class TomcatServlet
{
    public final String name;
    public final String clas;
    public final String mapg;
    public final Integer load;
    public final Map<String, String> para;

    TomcatServlet(String name, String className, String mapping, Integer loadOnStartup,
            Map<String, String> parameters)
    {
        this.name = name;
        this.clas = className;
        this.mapg = mapping;
        this.load = loadOnStartup;
        this.para = parameters;
    }

    public static final TomcatServlet create(Element globalServlet) throws Exception
    {
        String name = globalServlet.getAttributeValue("name");
        String servletClass = globalServlet.getAttributeValue("class");
        String mapping = globalServlet.getAttributeValue("mapping");
        // If loadOnStartup is missing or not a number, Integer.valueOf throws
        // NumberFormatException, so create never returns a null load.
        Integer loadOnStartup = Integer.valueOf(globalServlet.getAttributeValue("loadOnStartup"));
        Map parameters = new HashMap();
        @SuppressWarnings("unchecked")
        List<Element> parameterElements = globalServlet.getChildren("parameter");
        for (Element parameter : parameterElements)
            parameters.put(parameter.getAttributeValue("name"), parameter.getAttributeValue("value", ""));

        return new TomcatServlet(name, servletClass, mapping, loadOnStartup, parameters);
    }
}
