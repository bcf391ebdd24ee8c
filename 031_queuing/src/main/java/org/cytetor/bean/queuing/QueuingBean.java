/*
 * Applies queuing as an aspect to other beans. The framework calls createAdvice once per pointcut;
 * it reads the pointcut's queue parameter and builds a QueuingAdvice that configures the target
 * bean's command queue. The management methods find that advice again by scanning this bean's
 * pointcuts for a matching target name and label, then read or change the live queue settings
 * through it. The console page, the shell listing and getQueues walk the same pointcut collection,
 * so changes made through the setters show up in them.
 */
package org.cytetor.bean.queuing;

import java.util.Collection;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.queuing.server.QueuingAdvice;
import org.cytetor.bean.queuing.server.console.QueuingConsole;
import org.cytetor.bean.queuing.server.shell.QueuingShell;
import org.cytetor.common.util.Util;
import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

@SuppressWarnings("unchecked")
public final class QueuingBean implements IAspect<QueuingAdvice> {
    /**
     * Filled by the first getMetadata call and reused afterwards. Its ID selects the pointcuts
     * this bean advises.
     */
    private IMetadata meta = null;

    public IMetadata getMetadata() throws Exception {
        if (meta == null)
            meta = Bean.getMetadata(this);
        return meta;
    }

    /**
     * Scans this bean's pointcuts in collection order and returns the advice of the first one
     * whose target name and label both equal the arguments. Returns null when none matches. Every
     * lookup by bean name in this class goes through here.
     */
    private final QueuingAdvice findAdvice(String beanName, String label)
            throws Exception {
        Collection<IPointcut> list = Bean.getPointcuts(getMetadata().getID());
        for (IPointcut pointcut : list) {
            IMetadata target = pointcut.getTargetMetadata();
            if (sameText(beanName, target.getName())
                    && sameText(label, target.getLabel()))
                return (QueuingAdvice) pointcut.getAdvice();
        }
        return null;
    }

    // Null-safe string equality
    private static boolean sameText(String first, String second) {
        // Two nulls count as equal, so a null label matches only a target whose label is also
        // null.
        return first == null ? second == null : first.equals(second);
    }

    @Override
    @MethodInfo(desc = "Called at the framework initialisation to apply a pointcut. Must not be called by others means")
    public final QueuingAdvice createAdvice(IPointcut pointcut) {
        IMetadata meta = pointcut.getTargetMetadata();
        // Defaults, kept whenever the parameter, its queue child or a single attribute is absent
        // or not a number.
        int queueSize = 99999999;
        int maxThread = 1;
        boolean shift = false;

        Element parameter = pointcut.getParameter();
        // With no parameter element or no queue child, the advice gets all three defaults and no
        // warning is logged.
        if (parameter == null)
            return new QueuingAdvice(meta, maxThread, queueSize, shift);
        Element queueParam = parameter.getChild("queue");
        if (queueParam == null)
            return new QueuingAdvice(meta, maxThread, queueSize, shift);

        String value = queueParam.getAttributeValue("thread");
        // A missing attribute gives null, which parseInt rejects like any non-number, so it also
        // logs a warning and keeps the default. Example: thread="4" size="abc" gives 4 threads, a
        // queue size of 99999999, shift false, and one warning.
        try {
            maxThread = Integer.parseInt(value);
        } catch (Exception x) {
            Log
                    .warning("Invalid thread number value (" + value
                            + "), using default");
        }

        value = queueParam.getAttributeValue("size");
        try {
            queueSize = Integer.parseInt(value);
        } catch (Exception x) {
            Log.warning("Invalid size value (" + value + "), using default");
        }

        value = queueParam.getAttributeValue("shift");
        // Shift changes only when the attribute is present. Util.isOK judges its text.
        if (value != null)
            shift = Util.isOK(value);

        return new QueuingAdvice(meta, maxThread, queueSize, shift);
    }

    @MethodInfo(desc = "The contract implementation of the application portal aspect (AppPortal) for the Console application")
    public final void console(HttpServlet servlet, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Delegates the whole HTTP exchange to the console renderer, passing this bean so it can
        // read the pointcuts.
        QueuingConsole.service(this, servlet, request, response);
    }

    @MethodInfo(desc = "Build the list of all QueuingBean advice", retu = "The advices listing")
    public final String listQueues() throws Exception {
        // Fixed-width text table built from the same pointcuts as the console page.
        return QueuingShell.listPointcuts(this);
    }

    @MethodInfo(desc = "Return the beans's queuing informations", retu = "The information text")
    public final String getQueueInfo(
            @ArgInfo(name = "bean", desc = "the bean's name:label") String beanName)
            throws Exception {
        // The argument is split into the name and label that findAdvice matches exactly. An
        // unknown key throws an exception rather than returning a default.
        Util.Key key = Util.Key.valueOf(beanName);
        QueuingAdvice advice = findAdvice(key.getName(), key.getLabel());
        if (advice == null)
            throw new Exception("Queuing advice not found: " + beanName);
        // Two labelled lines with the thread count and the queue size.
        return QueuingShell.getAdviceInfo(advice);
    }

    public final int getMaxThread(
            @ArgInfo(name = "bean", desc = "the bean's name:label") String beanName)
            throws Exception {
        Util.Key key = Util.Key.valueOf(beanName);
        QueuingAdvice advice = findAdvice(key.getName(), key.getLabel());
        if (advice == null)
            throw new Exception("Queuing advice not found: " + beanName);
        // Read from the live queue, so it reflects any earlier setMaxThread call.
        return advice.getMaxThread();
    }

    public final void setMaxThread(
            @ArgInfo(name = "bean", desc = "the bean's name:label") String beanName,
            @ArgInfo(name = "maxt", desc = "the new max thread value") int max)
            throws Exception {
        Util.Key key = Util.Key.valueOf(beanName);
        QueuingAdvice advice = findAdvice(key.getName(), key.getLabel());
        if (advice == null)
            throw new Exception("Queuing advice not found: " + beanName);
        // The advice hands the value straight to the target bean's existing queue, so it takes
        // effect without rebuilding the advice.
        advice.setMaxThread(max);
    }

    public final int getQueueSize(
            @ArgInfo(name = "bean", desc = "the bean's name:label") String beanName)
            throws Exception {
        Util.Key key = Util.Key.valueOf(beanName);
        QueuingAdvice advice = findAdvice(key.getName(), key.getLabel());
        if (advice == null)
            throw new Exception("Queuing advice not found: " + beanName);
        // Reports the queue's limit.
        return advice.getQueueSize();
    }

    public final void setQueueSize(
            @ArgInfo(name = "bean", desc = "the bean's name:label") String beanName,
            @ArgInfo(name = "size", desc = "the queue size") int queueSize)
            throws Exception {
        Util.Key key = Util.Key.valueOf(beanName);
        QueuingAdvice advice = findAdvice(key.getName(), key.getLabel());
        if (advice == null)
            throw new Exception("Queuing advice not found: " + beanName);
        // The new size becomes the queue's limit.
        advice.setQueueSize(queueSize);
    }

    /**
     * Builds one row per advised pointcut, holding the target ID, the queue size and the max
     * threads, in that order. The array is sized for every pointcut, but index advances only when
     * a row is written, so written rows sit at the front.
     */
    public final String[][] getQueues() throws Exception {
        Collection<IPointcut> list = Bean.getPointcuts(getMetadata().getID());
        String[][] stats = new String[list.size()][3];
        int index = 0;
        for (IPointcut pointcut : list) {
            QueuingAdvice advice = (QueuingAdvice) pointcut.getAdvice();
            if (advice == null)
                continue;
            stats[index][0] = pointcut.getTargetMetadata().getID().toString();
            stats[index][1] = String.valueOf(advice.getQueueSize());
            stats[index][2] = String.valueOf(advice.getMaxThread());
            index++;
        }
        return stats;
    }
}
