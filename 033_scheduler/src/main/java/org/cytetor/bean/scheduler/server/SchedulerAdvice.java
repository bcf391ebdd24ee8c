/*
 * Wraps a method call as a command that runs in two phases: the first process() call only puts
 * this same object on the metadata's queue, and each later call invokes the method proxy with no
 * arguments. The proxy is built from the metadata's name and label plus the given value.
 */
package org.cytetor.bean.scheduler.server;

import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.command.IQueue;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;

/**
 * Scheduler command: queues itself on the first run, then calls the
 * method proxy on later runs.
 */
public final class SchedulerAdvice implements ICommand{
    private final IMethodProxy mp;
    private final IQueue queue;
    /**
     * Is false until the first process() call and then stays true.
     */
    private boolean step = false;

    public SchedulerAdvice(IMetadata metadata, String value) throws Exception{
        this.queue = metadata.getQueue();
        this.mp = (IMethodProxy)Locator.create("MethodProxy", new Object[]
            {metadata.getName(), metadata.getLabel(), value});
    }

    public final Object process() throws Exception{
        if(this.step)
            this.mp.call(new Object[0]);
        else
            this.queue.put(this);
        this.step = true;
        return null;
    }
}
