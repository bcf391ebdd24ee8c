package org.cytetor.bean.command.server.imp.queue;

import org.cytetor.bean.command.server.imp.core.CPU;

/**
 * Special command queue for main functionality
 */
public final class SCmdQ extends CmdQ
{
    /**
     * Security exception
     */
    private static final SecurityException se =
            new SecurityException(
            "Queue is protected against this modification");

    /**
     * Create service handle
     * @param cpu
     */
    public SCmdQ(final CPU cpu)
    {
        // This queue is always named "MAIN".
        super(cpu, "MAIN");

        // Very large thread pool to prevent starvation
        localSetMaxThread(99999);
    }

    /**
     * Set the maximum thread count, bypassing the protection
     */
    public final void localSetMaxThread(int max)
    {
        // This calls the superclass directly because this class's own setMaxThread always throws.
        super.setMaxThread(max);
    }

    /**
     * Limit, thread count and shift mode are fixed for this queue. These setters always throw.
     */
    @Override
    public final void setMaxThread(int max)
    {
        // Max size of main queue must not be set
        throw se;
    }

    @Override
    public final void setLimit(int max)
    {
        // Max size of main queue must not be set
        throw se;
    }

    @Override
    public final void setShift(boolean b)
    {
        // Must not be set
        throw se;
    }
}
