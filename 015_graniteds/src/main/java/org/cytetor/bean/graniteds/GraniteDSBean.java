/*
 * Handles an HTTP request for this RPC bean by putting the request on the current thread, then
 * handing the AMF exchange to PService, which decodes it, processes it and writes the reply.
 */
package org.cytetor.bean.graniteds;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.graniteds.server.imp.PService;
import org.cytetor.common.bean.rpc.AbstractRpcBean;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.ThreadContext;

/**
 * GraniteDSBean.<br>
 * Implementation du contrat globale <br>
 * <br>
 */
public class GraniteDSBean extends AbstractRpcBean {

    /**
     * {@inheritDoc}
     */
    @MethodInfo(desc = "The contract implementation of the request dispatcher aspect (RequestDispatcher)")
    public final void service(HttpServlet hs, HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The request is bound before delegating, so code that runs while the AMF message is
        // processed can fetch it from the thread context under "httprequest".
        ThreadContext.get().bind("httprequest", req, null);
        // PService also binds this bean under "granitedsbean", which PojoInvoker reads to find the
        // service to call.
        PService.p(this, hs, req, res);
    }
}
