/*
 * Builds the root web application context for an embedded Tomcat from a document directory,
 * servlet descriptions and MIME mappings. It also loads default MIME mappings from a bundled XML
 * file. initRootContext creates the context, adds a wrapper for each TomcatServlet through
 * newWrapper, applies the mappings through initMimeMapping and sets the welcome file.
 * getDefaultMimeTypes keeps its map in a static field, so every later call returns that same map.
 */
package org.cytetor.bean.tomcat.server.imp;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.core.StandardWrapper;
import org.apache.catalina.startup.Embedded;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.framework.context.Log;
import org.jdom.Document;
import org.jdom.Element;

public final class PContext
{

    private static Map<String, String> defaultMimes = null;

    public static final Context initRootContext(Embedded container, String rootDirectory,
            String welcomeFile, List<TomcatServlet> servlets, Map<String, String> mimes) throws Exception
    {
        File file = new File(rootDirectory);
        if (!file.exists())
            throw new Exception("Cannot configure context for application 'ROOT'.");

        // The empty path makes this the root context, and it is returned without being added to a
        // host here.
        String path = "";
        String docBase = file.getAbsolutePath();
        Context context = container.createContext(path, docBase);
        // Cross-context allows other contexts to be looked up from this one. swallowOutput sends
        // System.out and System.err to the log, and reloadable makes Tomcat watch for changed
        // classes.
        context.setCrossContext(true);
        context.setOverride(true);
        context.setSwallowOutput(true);
        context.setReloadable(true);

        for (TomcatServlet servlet : servlets)
        {
            Wrapper wrapper = newWrapper(servlet.name, servlet.mapg, servlet.clas);
            // intValue would fail on a null load, but TomcatServlet.create either sets a number or
            // throws.
            wrapper.setLoadOnStartup(servlet.load.intValue());
            for (Map.Entry<String, String> parameter : servlet.para.entrySet())
                wrapper.addInitParameter(parameter.getKey(), parameter.getValue());

            context.addChild(wrapper);
        }

        initMimeMapping(context, mimes);

        context.addWelcomeFile(welcomeFile);

        return context;
    }

    private static final Wrapper newWrapper(String name, String mapping, String className)
    {
        StandardWrapper wrapper = new StandardWrapper();
        wrapper.setName(name);
        wrapper.setServletClass(className);
        wrapper.addMapping(mapping);

        return wrapper;

    }

    private static final void initMimeMapping(Context context, Map<String, String> mimes)
    {

        for (Map.Entry<String, String> entry : mimes.entrySet())
            context.addMimeMapping(entry.getKey(), entry.getValue());

    }

    public static final Map<String, String> getDefaultMimeTypes()
    {
        // If loading fails, the map keeps whatever entries were read before the error and is still
        // cached, so mimes.xml is not read again.
        if (defaultMimes != null)
            return defaultMimes;
        defaultMimes = new HashMap<String, String>();
        try
        {
            String cfgFile = "mimes.xml";
            // getResourceAsStream resolves the bare name against this class's package.
            Document doc = JDOMUtil.read(PContext.class.getResourceAsStream(cfgFile));
            @SuppressWarnings("unchecked")
            List<Element> mimes = JDOMUtil.listChildren(doc.getRootElement(), "mime-mapping");
            for (Element mime : mimes)
            {
                String extension = mime.getChildText("extension");
                String mimeType = mime.getChildText("mime-type");
                // A repeated extension replaces the type stored earlier.
                defaultMimes.put(extension, mimeType);
            }
        }
        catch (Exception e)
        {
            Log.severe("Cannot load default mime types: " + e.getMessage());
        }
        return defaultMimes;
    }
}
