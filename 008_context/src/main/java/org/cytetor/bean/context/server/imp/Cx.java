/*
 * A context with a process ID and an instance ID, both taken from static counters. The public
 * constructor starts a new process ID. fork keeps the process ID, takes a new instance ID, and
 * copies only the stubs whose lifecycle can fork their object.
 */
package org.cytetor.bean.context.server.imp;

import org.cytetor.common.util.Counter;
import org.cytetor.framework.context.IContext;

public class Cx extends C implements IContext {

    private static final Counter cntpid = new Counter(0);
    private static final Counter count = new Counter(0);

    private final int pid;
    private final int id;

    public Cx() {
        this(cntpid.next());
    }

    private Cx(int pid) {
        this.pid = pid;
        this.id = count.next();
    }

    public final int getProcessID() {
        return pid;
    }

    public final int getID() {
        return id;
    }

    @Override
    public final Cx fork() {
        Cx cx = new Cx(pid);
        PC.copy(this, cx);
        return cx;
    }
}
