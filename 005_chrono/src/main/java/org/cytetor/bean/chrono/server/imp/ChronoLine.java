/*
 * Accumulates statistics for one method: call count, minimum, maximum and total elapsed
 * milliseconds, and the end time of the last call. add updates them under the instance lock, while
 * the getters read without it.
 */
package org.cytetor.bean.chrono.server.imp;

public final class ChronoLine{

    // Number of calls
    private int calls = 0;

    // Min and max
    private long tmin = Integer.MAX_VALUE;
    /**
     * tmin starts at Integer.MAX_VALUE so that the first add always replaces it with a real span.
     */
    private long tmax = 0;

    // Total time and last call
    private long total = 0;
    private long lastCall = 0;

    public final int getCalls() {
        return calls;
    }

    public final long getMin() {
        return tmin;
    }

    public final long getMax() {
        return tmax;
    }

    public final long getTotal() {
        return total;
    }

    public final long getLastCall() {
        return lastCall;
    }
    
    public long getAverage(){
        // Uses integer division: a total of 100 over 3 calls gives 33.
        return total / calls;
    }

    /**
     * Example: add(1000, 1042) on a fresh line gives 1 call, lastCall 1042, elapsed 42, total 42,
     * and min and max both 42.
     */
    public final synchronized void add(long ts1, long ts2) {
        calls++;
        lastCall = ts2;

        // Elapsed time
        final long elapsed = ts2 - ts1;
        total += elapsed;

        // Update min and max
        if (tmin > elapsed) tmin = elapsed;
        if (tmax < elapsed) tmax = elapsed;
    }

}
