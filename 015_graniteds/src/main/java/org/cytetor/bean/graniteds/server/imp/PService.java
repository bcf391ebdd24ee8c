package org.cytetor.bean.graniteds.server.imp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.graniteds.GraniteDSBean;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.context.ThreadContext;
import org.granite.config.GraniteConfig;
import org.granite.config.flex.ServicesConfig;
import org.granite.context.AMFContextImpl;
import org.granite.context.GraniteContext;
import org.granite.messaging.amf.AMF0Message;
import org.granite.messaging.amf.io.AMF0Deserializer;
import org.granite.messaging.amf.io.AMF0Serializer;
import org.granite.messaging.amf.process.AMF0MessageProcessor;
import org.granite.messaging.webapp.AMFMessageFilter;
import org.granite.messaging.webapp.HttpGraniteContext;

/**
 * PService.<br>
 * <br>
 */
public class PService {

    /** graniteConfig */
    private static GraniteConfig graniteConfig = null;

    /** servicesConfig */
    private static ServicesConfig servicesConfig = null;

    /** GRANITE_CONFIG_KEY */
    private static final String GRANITE_CONFIG_KEY = GraniteConfig.class.getName() + "_CACHE";

    /** SERVICES_CONFIG_KEY */
    private static final String SERVICES_CONFIG_KEY = ServicesConfig.class.getName() + "_CACHE";

    /**
     * Creates an HTTPGraniteContext from a servlet request/response and executes the filter chain. Process the AMF message contained within the
     * request, and sets an AMF message in the response accordingly
     * 
     * @param granitedsbean
     *            granitedsbean
     * @param servlet
     *            servlet
     * @param req
     *            req
     * @param res
     *            res
     * @throws ServletException
     *             e
     */
    public static final void p(GraniteDSBean granitedsbean, HttpServlet servlet, HttpServletRequest req,
            HttpServletResponse res) throws ServletException {
        ServletContext sc = servlet.getServletContext();

        synchronized (PService.class) {
            if (graniteConfig == null) {
                graniteConfig = loadConfig(sc);
                servicesConfig = loadSrvConfig(sc);
            }
        }
        try {
            GraniteContext context = HttpGraniteContext.createThreadIntance(graniteConfig, servicesConfig, sc, req, res);
            AMFContextImpl amfContext = (AMFContextImpl) context.getAMFContext();

            AMF0Message amf0Message = new AMF0Deserializer(new DataInputStream(req.getInputStream())).getAMFMessage();
            amfContext.setAmf0Request(amf0Message);

            chain(granitedsbean, servlet, req, res);
            amf0Message = amfContext.getAmf0Response();

            res.setContentType("application/x-amf");
            OutputStream os = res.getOutputStream();
            new AMF0Serializer(new DataOutputStream(os)).serializeMessage(amf0Message);
        }
        catch (Exception e) {
            Log.severe(e);
            throw new ServletException(e);
        }
        finally {
            GraniteContext.release();
        }
    }

    /**
     * Process the AMF message contained in the AMFContext.
     * 
     * @param req
     *            req
     * @param res
     *            res
     * @throws Exception
     *             e
     */
    private static final void chain(GraniteDSBean granitedsbean, HttpServlet servlet, HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        GraniteContext context = GraniteContext.getCurrentInstance();
        if (context == null) {
            throw new ServletException("No GraniteContext (" + AMFMessageFilter.class.getName()
                    + " not configured in web.xml ?)");
        }

        AMFContextImpl graniteContext = (AMFContextImpl) context.getAMFContext();
        AMF0Message requestMessage = graniteContext.getAMF0Request();
        ThreadContext.get().bind("granitedsbean", granitedsbean, null);
        graniteContext.setAmf0Response(AMF0MessageProcessor.process(requestMessage));
    }

    /**
     * Loads the granite-config, from the servlet context cache if present, otherwise from the bundled granite-config.xml resource.
     * 
     * @param sc
     *            sc
     * @return object
     * @throws ServletException
     *             e
     */
    private static final GraniteConfig loadConfig(ServletContext sc) throws ServletException {
        GraniteConfig graniteConfig = (GraniteConfig) sc.getAttribute(GRANITE_CONFIG_KEY);
        if (graniteConfig != null) {
            return graniteConfig;
        }

        InputStream is = RscGranite.getInputStream("granite-config.xml");
        try {
            graniteConfig = new GraniteConfig(null, is, null, null);
            return graniteConfig;
        }
        catch (Exception e) {
            throw new ServletException("Could not load custom granite-config.xml", e);
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Loads the services-config, from the servlet context cache if present, otherwise from the bundled services-config.xml resource.
     * 
     * @param sc
     *            sc
     * @return object
     * @throws ServletException
     *             e
     */
    private static final ServicesConfig loadSrvConfig(ServletContext sc) throws ServletException {
        ServicesConfig serviceConfig = (ServicesConfig) sc.getAttribute(SERVICES_CONFIG_KEY);
        if (serviceConfig != null) {
            return serviceConfig;
        }

        InputStream is = RscGranite.getInputStream("services-config.xml");
        try {
            serviceConfig = new ServicesConfig(is, null, false);
            return serviceConfig;
        }
        catch (Exception e) {
            throw new ServletException("Could not load custom services-config.xml", e);
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
