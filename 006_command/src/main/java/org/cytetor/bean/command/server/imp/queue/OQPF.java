package org.cytetor.bean.command.server.imp.queue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Queue provider
 */
public final class OQPF
{
    /**
     * Map storing all queues (queue name -> queue)
     */
    private final HashMap<String, OQP> queues = new HashMap<String, OQP>();

    /**
     * Get a map pointer or copy of all queues
     */
    public final Map<String, OQP> get(final boolean copy)
    {
        // The live map is returned without the lock, so callers reading it must not modify it
        // while other threads do.
        if (!copy)
            return queues;

        // Shallow copy: the map is new, but the queues in it are the same instances.
        synchronized (this)
        {
            @SuppressWarnings("unchecked")
            Map<String, OQP> clone = (Map<String, OQP>) queues.clone();

            return clone;
        }
    }

    /**
     * Get queue with the given name
     * When necessary, a queue is automatically created if it doesn't exist
     */
    public final synchronized OQP get(final String name)
    {
        // Every caller asking for the same name gets the same queue, created on first request.
        OQP queue = queues.get(name);

        // Create queue if it doesn't exist
        if (queue == null)
        {
            queue = new OQP();
            queues.put(name, queue);
        }

        return queue;
    }

    /**
     * Remove (clear) all queues
     */
    public final synchronized void removeAll()
    {
        Iterator<OQP> iterator = queues.values().iterator();

        while (iterator.hasNext())
        {
            OQP queue = iterator.next();
            // Each queue is emptied before the map is dropped, so threads still holding a queue
            // see it empty.
            queue.clear();
        }

        queues.clear();
    }
}
