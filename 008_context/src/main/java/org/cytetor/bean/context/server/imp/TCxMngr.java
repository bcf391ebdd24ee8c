package org.cytetor.bean.context.server.imp;

import java.util.Hashtable;

public final class TCxMngr {

    public static enum THREAD_ORIGIN { CYTETOR, EXTERN };

    private static final Hashtable<Integer, TCx> TCS = new Hashtable<Integer, TCx>(100);

    public static final TCx tcx() {

        // Threads are keyed by hashCode.
        Integer tid = new Integer(Thread.currentThread().hashCode());
        TCx tcx = TCS.get(tid);
        if (tcx != null) return tcx;

        // Extern thread
        tcx = new TCx(THREAD_ORIGIN.EXTERN, tid);
        TCS.put(tid, tcx);
        return tcx;
    }
    public static final void remove(Integer tid) {
        TCS.remove(tid);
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
        TCS.put(tid, tcx);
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
