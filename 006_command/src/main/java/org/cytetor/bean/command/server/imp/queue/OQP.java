package org.cytetor.bean.command.server.imp.queue;

import java.util.LinkedList;
import java.util.List;

import org.cytetor.framework.command.ICommand.Priority;

/**
 * Priority based queue
 */
public final class OQP<T>
{
    /**
     * Queue with normal pririty
     */
    private final LinkedList<T> normalQueue = new LinkedList<T>();

    /**
     * Queue with highest priority
     */
    private LinkedList<T> highestQueue = null;

    /**
     * Queue with high priority
     */
    private LinkedList<T> highQueue = null;

    /**
     * Queue with low priority
     */
    private LinkedList<T> lowQueue = null;

    /**
     * Queue with lowest priority
     */
    private LinkedList<T> lowestQueue = null;

    /**
     * Size of the highest queue
     */
    private int highestSize = 0;

    /**
     * Size of the high queue
     */
    private int highSize = 0;

    /**
     * Size of the normal queue
     */
    private int normalSize = 0;

    /**
     * Size of the low queue
     */
    private int lowSize = 0;

    /**
     * Size of the lowest queue
     */
    private int lowestSize = 0;

    /**
     * Number of enqueued elements
     */
    private int count = 0;

    /**
     * Maximum number of items (given threshold)
     */
    private int max = 999999999;

    /**
     * Shift on threshold
     */
    private boolean shift = false;

    /**
     * Set queue length limit
     */
    public final synchronized void setLimit(int length)
    {
        // Checked only when an element is added, so lowering the limit does not drop elements
        // already queued.
        max = length;
    }

    /**
     * Get queue length limit
     */
    public final synchronized int getLimit()
    {
        return max;
    }

    /**
     * Shift on threshold
     */
    public final synchronized void setShift(boolean b)
    {
        // When true, a put on a full queue discards the head of the highest non-empty priority,
        // whatever the new element's priority. When false, it evicts from a lower priority
        // instead.
        shift = b;
    }

    /**
     * Return list of the current queue
     */
    public final synchronized List<T> asList()
    {
        // Snapshot in removal order, from highest to lowest. Later changes to the queue do not
        // show up in it.
        List<T> list = new LinkedList<T>();

        if (highestQueue != null)
            list.addAll(highestQueue);

        if (highQueue != null)
            list.addAll(highQueue);

        // The normal queue is created with the object, so it is never null, unlike the others.
        list.addAll(normalQueue);

        if (lowQueue != null)
            list.addAll(lowQueue);

        if (lowestQueue != null)
            list.addAll(lowestQueue);

        return list;
    }

    /**
     * Return list of the current queue
     * @return Empty queue if no queue with given priority has been created
     */
    @SuppressWarnings("unchecked")
    public final synchronized List<T> asList(final Priority priority)
    {
        // Returns a shallow copy, so adding to or removing from the result leaves the queue
        // unchanged.
        if (priority == Priority.NORMAL)
            return (List<T>) normalQueue.clone();

        if (highestQueue != null && priority == Priority.HIGHEST)
            return (List<T>) highestQueue.clone();

        if (highQueue != null && priority == Priority.HIGH)
            return (List<T>) highQueue.clone();

        if (lowQueue != null && priority == Priority.LOW)
            return (List<T>) lowQueue.clone();

        if (lowestQueue != null && priority == Priority.LOWEST)
            return (List<T>) lowestQueue.clone();

        // A priority whose queue was never created gives a fresh empty list, not null.
        return new LinkedList<T>();
    }

    /**
     * Clear all items from the queue
     */
    public final synchronized void clear()
    {
        // The count of puts is not reset here. It keeps counting every put since creation.
        if (highestQueue != null)
        {
            highestQueue.clear();
            highestSize = 0;
        }

        if (highQueue != null)
        {
            highQueue.clear();
            highSize = 0;
        }

        normalQueue.clear();
        normalSize = 0;

        if (lowQueue != null)
        {
            lowQueue.clear();
            lowSize = 0;
        }

        if (lowestQueue != null)
        {
            lowestQueue.clear();
            lowestSize = 0;
        }
    }

    /**
     * Clear items from the given queue
     */
    public final synchronized void clear(final Priority priority)
    {
        if (priority == Priority.NORMAL)
        {
            normalQueue.clear();
            normalSize = 0;
            return;
        }

        // A priority whose queue was never created falls through and nothing is cleared.
        if (highestQueue != null && priority == Priority.HIGHEST)
        {
            highestQueue.clear();
            highestSize = 0;
            return;
        }

        if (highQueue != null && priority == Priority.HIGH)
        {
            highQueue.clear();
            highSize = 0;
            return;
        }

        if (lowQueue != null && priority == Priority.LOW)
        {
            lowQueue.clear();
            lowSize = 0;
            return;
        }

        if (lowestQueue != null && priority == Priority.LOWEST)
        {
            lowestQueue.clear();
            lowestSize = 0;
        }
    }

    /**
     * Add to the queue for NORMAL priority
     * @param obj element of unspecified type T
     */
    public final void put(final T obj)
    {
        put(obj, Priority.NORMAL);
    }

    /**
     * Add to the queue for HIGHEST priority
     * @param obj element of unspecified type T
     */
    public final void push(final T obj)
    {
        put(obj, Priority.HIGHEST);
    }

    /**
     * Add to the queue for the given priority
     * @param obj element of unspecified type T
     * @param priority HIGHEST, HIGH, NORMAL (default), LOW, or LOWEST
     */
    public final synchronized void put(final T obj, final Priority priority)
    {
        // Each branch appends only while the total is below the limit. At the limit, the element
        // goes to shift or insert instead.
        if (priority == Priority.NORMAL)
        {
            // The queue is not fully yet
            if (max > size())
            {
                normalQueue.addLast(obj);
                normalSize++;
            }
            else // Shift
                if (shift)
                    shift(obj, priority);
                else // Insert
                    insert(obj, priority);

        }
        else if (priority == Priority.HIGHEST)
        {
            // The queue must exist before shift or insert append to it, since those do not check
            // for null.
            if (highestQueue == null)
            {
                highestQueue = new LinkedList<T>();
            }

            // The queue is not fully yet
            if (max > size())
            {
                highestQueue.addLast(obj);
                highestSize++;
            }
            else // Shift
                if (shift)
                    shift(obj, priority);
                else // Insert
                    insert(obj, priority);
        }
        else if (priority == Priority.HIGH)
        {
            if (highQueue == null)
            {
                highQueue = new LinkedList<T>();
            }

            // The queue is not fully yet
            if (max > size())
            {
                highQueue.addLast(obj);
                highSize++;
            }
            else // Shift
                if (shift)
                    shift(obj, priority);
                else // Insert
                    insert(obj, priority);
        }
        else if (priority == Priority.LOW)
        {
            if (lowQueue == null)
            {
                lowQueue = new LinkedList<T>();
            }

            // The queue is not fully yet
            if (max > size())
            {
                lowQueue.addLast(obj);
                lowSize++;
            }
            else // Shift
                if (shift)
                    shift(obj, priority);
                else // Insert
                    insert(obj, priority);
        }
        else if (priority == Priority.LOWEST)
        {
            if (lowestQueue == null)
            {
                lowestQueue = new LinkedList<T>();
            }

            // The queue is not fully yet
            if (max > size())
            {
                lowestQueue.addLast(obj);
                lowestSize++;
            }
            else // Shift
                if (shift)
                    shift(obj, priority);
                else // Insert
                    insert(obj, priority);
        }

        // Signal one thread waiting in wait state
        count++;
        // Wakes one thread blocked in remove() or get().
        notify();
    }

    /**
     * Add with shifting on threshold
     * In this case shift means to remove the next element and add the given one
     */
    private final void shift(final T obj, final Priority priority)
    {
        // This can remove an element of any priority, even one higher than the new element's,
        // because removeNext always takes the head of the highest non-empty queue.
        removeNext();

        if (priority == Priority.NORMAL)
        {
            normalQueue.addLast(obj);
            normalSize++;
        }
        else if (priority == Priority.HIGH)
        {
            highQueue.addLast(obj);
            highSize++;

        }
        else if (priority == Priority.HIGHEST)
        {
            highestQueue.addLast(obj);
            highestSize++;
        }
        else if (priority == Priority.LOWEST)
        {
            lowestQueue.addLast(obj);
            lowestSize++;
        }
        else if (priority == Priority.LOW)
        {
            lowQueue.addLast(obj);
            lowSize++;
        }
    }

    /**
     * Add with insert on threshold
     */
    private final void insert(final T obj, final Priority priority)
    {
        // The retried put counts itself, so the count is restored at the end.
        final int before = count;
        if (priority == Priority.NORMAL)
        {
            // This evicts the newest element of the lowest non-empty lower priority, then retries
            // the put. The retry always appends because the total is now one below the limit.
            // Example: with limit 3, one NORMAL and two LOW queued, put(x, HIGH) drops the second
            // LOW and appends x to HIGH.
            if (lowestSize > 0)
            {
                lowestQueue.removeLast();
                lowestSize--;
                put(obj, priority);
            }
            else if (lowSize > 0)
            {
                lowQueue.removeLast();
                lowSize--;
                put(obj, priority);
            }
        }
        else if (priority == Priority.LOWEST)
        {
            // A LOWEST element has nothing below it to evict, so it is dropped when the queue is
            // full.
            ;
        }
        else if (priority == Priority.LOW)
        {
            if (lowestSize > 0)
            {
                lowestQueue.removeLast();
                lowestSize--;
                put(obj, priority);
            }
        }

        else if (priority == Priority.HIGH)
        {
            if (lowestSize > 0)
            {
                lowestQueue.removeLast();
                lowestSize--;
                put(obj, priority);
            }
            else if (lowSize > 0)
            {
                lowQueue.removeLast();
                lowSize--;
                put(obj, priority);
            }
            else if (normalSize > 0)
            {
                normalQueue.removeLast();
                normalSize--;
                put(obj, priority);
            }
        }
        else if (priority == Priority.HIGHEST)
        {
            // If only HIGHEST elements are queued, no branch matches and the new element is
            // dropped without notice.
            if (lowestSize > 0)
            {
                lowestQueue.removeLast();
                lowestSize--;
                put(obj, priority);
            }
            else if (lowSize > 0)
            {
                lowQueue.removeLast();
                lowSize--;
                put(obj, priority);
            }
            else if (normalSize > 0)
            {
                normalQueue.removeLast();
                normalSize--;
                put(obj, priority);
            }
            else if (highSize > 0)
            {
                highQueue.removeLast();
                highSize--;
                put(obj, priority);
            }
        }
        count = before;
    }

    /**
     * Size of the priority queue
     */
    public final synchronized int size()
    {
        // Sum up all values
        return highestSize + highSize + normalSize + lowSize + lowestSize;
    }

    /**
     * Number of elements pushed into the queue
     */
    public final synchronized int count()
    {
        // This is the number of put calls, not the current size. It never decreases.
        return count;
    }

    /**
     * Read next item from the beginning of the queue
     * The queue is locked in wait state until there is the next element
     */
    public final synchronized T remove()
    {
        try
        {
            // Get only if there is something available
            // Otherwise lock until next put (notify)
            while (highestSize + highSize + normalSize + lowSize + lowestSize > 0)
                return removeNext();

            // Waits until an element is queued. If the wait is interrupted, removeNext returns
            // null.
            while (highestSize + highSize + normalSize + lowSize + lowestSize == 0)
                wait();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        return removeNext();
    }

    /**
     * Remove the next element with the highest priority
     * @return The next element with highest priority
     */
    private final T removeNext()
    {
        // Each size field must equal its list's length. A positive size also guarantees that the
        // list exists.
        if (highestSize > 0)
        {
            highestSize--;
            return highestQueue.removeFirst();
        }

        if (highSize > 0)
        {
            highSize--;
            return highQueue.removeFirst();
        }
        if (normalSize > 0)
        {
            normalSize--;
            return normalQueue.removeFirst();
        }
        if (lowSize > 0)
        {
            lowSize--;
            return lowQueue.removeFirst();
        }
        if (lowestSize > 0)
        {
            lowestSize--;
            return lowestQueue.removeFirst();
        }

        // Returned only when all five queues are empty.
        return null;
    }

    /**
     * Remove first element from the beginning of the queue
     * @param timeout Nonblocking if time <= 0
     * @return null If time <= 0 and empty queue
     */
    public final synchronized T remove(long timeout)
    {
        // Get only if there is something available 
        if (highestSize + highSize + normalSize + lowSize + lowestSize > 0)
        {
            return removeNext();
        }

        // If timeout available and empty queue
        if (timeout > 0)
        {
            try
            {
                // The timeout is in milliseconds. An interrupt ends the wait early and keeps the
                // thread's interrupt status set.
                wait(timeout);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }

            // Returns null if nothing arrived during the wait.
            return removeNext();
        }

        // Could not get anything
        return null;
    }

    /**
     * Remove an item from the queue
     * @return True if item has been removed successully
     */
    public final synchronized boolean remove(final T obj)
    {
        // Search for the item in all queues
        if (normalQueue.remove(obj))
        {
            // Resynced from the list length so the counter stays equal to the list length.
            normalSize = normalQueue.size();
            return true;
        }
        // Only the first matching element is removed, found with equals. The queues are searched
        // with NORMAL first, not in priority order.
        if (highestQueue != null && highestQueue.remove(obj))
        {
            highestSize = highestQueue.size();
            return true;
        }
        if (highQueue != null && highQueue.remove(obj))
        {
            highSize = highQueue.size();
            return true;
        }
        if (lowQueue != null && lowQueue.remove(obj))
        {
            lowSize = lowQueue.size();
            return true;
        }
        if (lowestQueue != null && lowestQueue.remove(obj))
        {
            lowestSize = lowestQueue.size();
            return true;
        }
        return false;
    }

    /**
     * Wait and read the next element from the highest queue
     * @return next queue element from the beginning of the highest queue
     */
    public final synchronized T get()
    {
        // Get only if there is something available 
        // Otherwise lock until next put (notify)
        try
        {
            // Like remove(), but the element stays queued, so repeated calls return the same head.
            while (highestSize + highSize + normalSize + lowSize + lowestSize > 0)
                return getNext();
            while (highestSize + highSize + normalSize + lowSize + lowestSize == 0)
                wait();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        return getNext();
    }

    /**
     * Get next element from the beginning of the highest queue
     * @return First queue element from the beginning of the highest queue
     */
    private final T getNext()
    {
        if (highestSize > 0)
        {
            return highestQueue.getFirst();
        }
        if (highSize > 0)
        {
            return highQueue.getFirst();
        }
        if (normalSize > 0)
        {
            return normalQueue.getFirst();
        }
        if (lowSize > 0)
        {
            return lowQueue.getFirst();
        }
        if (lowestSize > 0)
        {
            return lowestQueue.getFirst();
        }
        return null;
    }

    /**
     * Get and wait next element from the priority queue
     * @param timeout Nonblocking if <= 0
     * @return null If <= 0 and empty queue
     */
    public final synchronized T get(long timeout)
    {
        // Get only if there is something available 
        if (highestSize + highSize + normalSize + lowSize + lowestSize > 0)
        {
            // Peeks without removing. Waits at most once, in milliseconds, when the timeout is
            // positive.
            return getNext();
        }

        // If timeout available and empty queue
        if (timeout > 0)
        {
            try
            {
                wait(timeout);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            return getNext();
        }

        // Could not get anything
        return null;
    }
}
