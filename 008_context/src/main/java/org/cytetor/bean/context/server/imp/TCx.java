package org.cytetor.bean.context.server.imp;

import org.cytetor.common.util.Counter;

public final class TCx {

    private static Counter count = new Counter(0);
    /**
     * Taken from a static counter, so each TCx gets its own number.
     */
    public int number = count.next();

    public String nfo = IDLE;
    public boolean run = false;

    public final TCxMngr.THREAD_ORIGIN type;
    public final Integer tid;
    private Cx cx = null;

    public static final String IDLE = "idle";

    /**
     * The context is created on first use.
     */
    public final Cx get() {
        if (cx != null) return cx;
        cx = new Cx();
        return cx;
    }

    public final void set(Cx cx) {
        this.cx = cx;
    }

    public TCx(TCxMngr.THREAD_ORIGIN type, Integer tid) {
        this.type = type;
        this.tid = tid;
    }

    public final Integer getID() {
        return tid;
    }

    /**
     * Ends the context. EXTERN entries also leave the table, so the thread's next call gets a
     * fresh entry. CYTETOR entries stay registered.
     */
    public final void reset() {
        nfo = IDLE;
        run = false;
        if (cx != null) cx.end();
        cx = null;
        if (TCxMngr.THREAD_ORIGIN.CYTETOR != type) TCxMngr.remove(tid);
    }
}
