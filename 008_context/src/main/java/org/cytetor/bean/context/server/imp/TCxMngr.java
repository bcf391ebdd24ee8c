package org.cytetor.bean.context.server.imp;

import java.util.Hashtable;

public final class TCxMngr {

    public static enum THREAD_ORIGIN { CYTETOR, EXTERN };

    private static final Hashtable<Thread, TCx> TCS = new Hashtable<Thread, TCx>(100);

    public static final TCx tcx() {

        // Threads are keyed by the Thread object; the tid is the thread's hashCode.
        Thread t = Thread.currentThread();
        TCx tcx = TCS.get(t);
        if (tcx != null) return tcx;

        // Extern thread
        Integer tid = new Integer(t.hashCode());
        tcx = new TCx(THREAD_ORIGIN.EXTERN, tid);
        TCS.put(t, tcx);
        return tcx;
    }
    public static final void remove(Integer tid) {
        // Called from the thread's own reset, so tid is the current thread's hashCode.
        Thread cur = Thread.currentThread();
        if (cur.hashCode() == tid.intValue()) TCS.remove(cur);
    }
    public static final Cx get() {
        return tcx().get();
    }
    public static final void set(Cx cx) {
        TCx tcx = tcx();
        tcx.set(cx);
    }
    public static final void startThread(Thread t) {

        // Registered before start, so the new thread finds its CYTETOR entry rather than creating an
        // EXTERN one.
        Integer tid = new Integer(t.hashCode());
        TCx tcx = new TCx(THREAD_ORIGIN.CYTETOR, tid);
        TCS.put(t, tcx);
        t.start();
    }
    public static final int getCurrentThreadNumber() {
        return tcx().number;
    }
    public static final void setStatus(boolean run, String info) {
        TCx tcx = tcx();
        tcx.run = run;
        // A null info falls back to IDLE.
        tcx.nfo = info != null? info: TCx.IDLE;
    }
    public static final void reset() {
        tcx().reset();
    }
}
