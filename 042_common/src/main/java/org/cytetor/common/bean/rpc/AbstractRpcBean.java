/*
 * Keeps a registry of RPC services, one per method selected by each pointcut applied to the bean,
 * keyed by service name. The framework calls createAdvice to fill it; the first service under a
 * name is kept and later ones go to an error list. The getters expose both, and console passes
 * this bean to RpcServiceConsole to render them as HTML.
 */
package org.cytetor.common.bean.rpc;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.common.bean.rpc.console.RpcServiceConsole;
import org.cytetor.common.bean.rpc.server.RpcServiceAdvice;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IContract;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

/**
 * <p>
 * An abstract RPC bean, that all RPC bean must extend (see RpcAspect)
 * <p>
 * 
 */
public abstract class AbstractRpcBean implements IAspect<RpcServiceAdvice> {

    /**
     * Maps service name to service; only createAdvice fills it, and an existing entry is never
     * replaced.
     */
    private final Map<String, Service> srvs = new HashMap<String, Service>();
    /**
     * Services rejected because their name was already taken, in the order they were found.
     */
    private final List<Service> errs = new ArrayList<Service>();

    @Export
    public final Map getServiceMap() {

        // Callers can't modify this view, but it still shows services registered later.
        return Collections.unmodifiableMap(srvs);
    }

    public final Service getService(String sname) {

        return srvs.get(sname);
    }

    public final Collection<Service> getServices() {

        // Returns the map's live values view, not a copy.
        return srvs.values();
    }

    public final Collection<Service> getServicesInErrors() {

        return Collections.unmodifiableCollection(errs);
    }

    @Override
    @MethodInfo(desc = "Called at the framework initialisation to apply a pointcut. Must not be called by others means")
    public RpcServiceAdvice createAdvice(IPointcut pointcut) throws Exception {

        IMetadata aspectMetadata = pointcut.getAspectMetadata();
        IMetadata targetMetadata = pointcut.getTargetMetadata();

        IContract contract = aspectMetadata.getContract();
        // Only done when the aspect declares a contract; runs before any service of this pointcut
        // is registered.
        if (contract != null) contract.checkBindable(targetMetadata.getBeanClass());

        // For each method of the pointcut
        for (Method meth : pointcut.getSelectedMethods()) {
            String name = meth.getName();

            // Name is determined in para element of the aspect of the pointcut
            Element para = pointcut.getElement(meth).getChild("para");

            if (para != null) {
                Element servEl = para.getChild("service");
                String sname = ((servEl == null) ? null : servEl.getAttributeValue("name"));
                // The name defaults to the Java method name; a non-empty name attribute of
                // para/service replaces it.
                if (!StringUtil.isEmpty(sname)) name = sname;
            }

            // Service takes the service name first, then the target bean's name and label.
            Service serv = new Service(name, targetMetadata.getName(), targetMetadata.getLabel(), meth);
            // Register the new service
            Service oldserv = srvs.get(name);
            // On a duplicate name the first registration stays in srvs; this one is logged and
            // only added to errs.
            if (oldserv != null) {
                Log.severe("Service(" + name + ") already registered: " + oldserv);
                errs.add(serv);
            } else {
                srvs.put(name, serv);
                Log.info(serv.toString());
            }
        }

        return new RpcServiceAdvice();
    }

    /**
     * The contract implementation of the application portal aspect (AppPortal) for the Console application
     */
    @MethodInfo(desc = "The contract implementation of the application portal aspect (AppPortal) for the Console application")
    public final void console(HttpServlet servlet, HttpServletRequest req, HttpServletResponse res) throws Exception {

        RpcServiceConsole.p(this, servlet, req, res);
    }

}
