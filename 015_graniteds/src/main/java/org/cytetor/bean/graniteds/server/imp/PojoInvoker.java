package org.cytetor.bean.graniteds.server.imp;

import org.cytetor.bean.graniteds.GraniteDSBean;
import org.cytetor.bean.graniteds.shared.ConstGranite;
import org.cytetor.common.bean.rpc.Service;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.context.ThreadContext;

/**
 * PojoInvoker.<br>
 * <br>
 */
public class PojoInvoker {

    /**
     * Invokes the named service of the GraniteDSBean bound to the current thread.
     * 
     * @param key
     *            key
     * @param obj
     *            obj
     * @return the service result
     * @throws Exception
     *             e
     */
    public final Object invoke(String key, Object... obj) throws Exception {
        GraniteDSBean gbean = (GraniteDSBean) ThreadContext.get().getObject(ConstGranite.BIND);
        Log.info("Invocation de : " + key);
        Service service = gbean.getService(key);
        if (service == null) {
            throw new Exception("Service not found: " + key);
        }
        return service.call(obj);
    }

}
