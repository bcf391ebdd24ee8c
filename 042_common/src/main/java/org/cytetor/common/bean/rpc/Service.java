package org.cytetor.common.bean.rpc;

import java.lang.reflect.Method;

import org.cytetor.common.util.Util;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;

/**
 * A simple RPC service
 * 
 */
public class Service {

    // Statistics
    public int nbc = 0; // Number of calls
    /**
     * Starts at Long.MAX_VALUE so the first timing always replaces it; the value is meaningless
     * while nbc is 0.
     */
    public long min = Long.MAX_VALUE; // Minimum time dealing a call
    public long max = 0; // Maximum time dealing a call
    public long tot = 0; // Total time for the dealing of all calls

    public final String serv;
    public final String name;
    public final String labl;
    public final Method meth;

    private IMethodProxy mp = null;
    private String toStr = null;

    /**
     * Instantiate a new Service
     */
    public Service(String serv, String name, String labl, Method meth) {

        this.serv = serv;
        this.name = name;
        this.labl = labl;
        this.meth = meth;
    }

    @SuppressWarnings("unchecked")
    public final Object call(Object... params) throws Exception {

        if (mp == null) {
            // The proxy is built on first call from the bean name, label and method name, not at
            // construction.
            mp = (IMethodProxy) Locator.create("MethodProxy", new Object[] { name, labl, meth.getName() });
        }
        long t = System.currentTimeMillis();
        Object ret = mp.call(params);
        // Elapsed time in milliseconds. It is recorded only when the call returns normally; a
        // thrown exception leaves the statistics unchanged.
        addTime(System.currentTimeMillis() - t);

        return ret;
    }

    /**
     * Statistics about all the timings of service execution
     * 
     * @param t Timing of service
     */
    private final synchronized void addTime(long t) {

        // Synchronized so that the count and totals of one call are updated together.
        ++nbc;
        tot += t;
        if (min > t) min = t;
        if (max < t) max = t;
    }

    /**
     * To String
     */
    @Override
    public final String toString() {

        // Cached on first use; the fields it reads are final, so the text never changes.
        if (toStr == null) toStr = ("Service(" + serv + ") --> (" + Util.oneString(name, labl) + "." + meth.getName() + ")");
        return toStr;
    }

}
