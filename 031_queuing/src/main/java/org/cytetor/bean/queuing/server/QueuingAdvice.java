/*
 * Ties one advised bean to its command queue. The constructor fetches the queue named after the
 * bean's ID, applies the limit, thread count and shift, and attaches the queue to the bean's
 * metadata. The accessors then read and write that queue directly.
 */
package org.cytetor.bean.queuing.server;

import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.command.Command;
import org.cytetor.framework.command.IQueue;

public class QueuingAdvice {

    private static final String prefix = "BeanQueue#";

    private IQueue queue;

    public QueuingAdvice(IMetadata meta, int maxThread, int limit, boolean shift) {
        // The name is the prefix plus the target's ID, so the queue is looked up per target bean.
        queue = Command.getQueue(prefix + meta.getID());
        queue.setLimit(limit);
        queue.setMaxThread(maxThread);
        queue.setShift(shift);
        meta.setQueue(queue);
    }

    public int getMaxThread() {
        return queue.getMaxThread();
    }

    public void setMaxThread(int max) {
        queue.setMaxThread(max);
    }

    /**
     * Queue size and limit are the same setting.
     */
    public int getQueueSize() {
        return queue.getLimit();
    }

    public void setQueueSize(int size) {
        queue.setLimit(size);
    }
}
