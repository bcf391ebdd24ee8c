package org.cytetor.bean.command.server.imp.queue;

import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.context.ThreadContext;

/**
 * Threaded runnable
 */
public final class QRd implements ICommand
{
    /** Command queue the thread reads from */
    private final CmdQ cmdq;

    /**
     * @param cmdq Command queue the thread reads from
     */
    public QRd(final CmdQ cmdq)
    {
        this.cmdq = cmdq;
    }

    /**
     * Queue name this thread belongs to
     * @return Queue name this thread belongs to
     */
    public final String getName()
    {
        return cmdq.getName();
    }

    /**
     * Process commands read from the queue
     * @return null once the queue delivers no more commands
     */
    @Override
    public final Object process()
    {
        // As long as there are objects in the queue try to process
        for (;;)
        {
            // Get (read) the next ICommand from the queue
            ICommand next = cmdq.read(this);

            // A null from read ends this worker. Only a non-null command keeps the loop going.
            if (next != null)
            {
                try
                {
                    // Throwable is caught so a failing command cannot end the worker thread.
                    next.process();
                }
                catch (Throwable e)
                {
                    // Process crashed, log it and continue
                    Log.severe(e.getMessage());
                }
                finally
                {
                    // Always reset, so per-thread state from one command does not carry over to
                    // the next.
                    ThreadContext.reset();
                }
            }
            else
            {
                // Queue is shutting down
                return null;
            }
        }
    }
}
