/*
 * Wraps each intercepted call, measuring wall-clock milliseconds around proceed and adding the
 * span to a ChronoLine keyed by method name. The map is shared with reset, the console and the
 * shell, which read it or clear it while calls keep arriving.
 */
package org.cytetor.bean.chrono.server;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cytetor.bean.chrono.ChronoBean;
import org.cytetor.bean.chrono.server.imp.ChronoLine;
import org.cytetor.framework.injection.IController;
import org.cytetor.framework.injection.InvocationTarget;

public final class ChronoAdvice implements IController{

    private final ChronoBean bean;
    /**
     * A concurrent map lets intercepts create entries while the console or shell iterates over it
     * or reset clears it.
     */
    private final Map<String, ChronoLine> lines = new ConcurrentHashMap<String, ChronoLine>();
    private final Method [] meths;

    public final Map<String, ChronoLine> getLines() {
        return lines;
    }

    public ChronoAdvice(ChronoBean bean, Method[] meths) {
        this.bean = bean;
        this.meths = meths;
    }

    public final Object intercept(InvocationTarget invocation) throws Exception{

        // Call the method
        final long ts1 = System.currentTimeMillis();
        // If proceed throws, the exception propagates and nothing is recorded, because figures are
        // stored only after a normal return.
        final Object ret = invocation.proceed();
        // The running flag is checked only after the call, so when stopped the call still runs and
        // is timed but the span is discarded.
        final long ts2 = System.currentTimeMillis();

        // Chrono running ?
        if (!bean.isRunning()) return ret;

        final String calledName = invocation.getMethodName();
        ChronoLine chronoLine = null;

        // Check if called method name is in pointcut method names
        for (final Method meth : meths){
            // The match uses the method name alone, not the parameter types. For example, a call
            // running from 1000 to 1042 ms adds an elapsed time of 42.
            if (meth.getName().equals(calledName)){
                // Find the chronometer of this method, created if needed
                chronoLine = lines.computeIfAbsent(calledName, name -> new ChronoLine());

                // Add a line to this chronometer
                chronoLine.add(ts1, ts2);
            }
        }
        return ret;
    }

}
