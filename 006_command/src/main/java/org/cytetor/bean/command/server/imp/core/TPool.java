/*
 * Static pool of Thd workers, with total counting live threads and spare holding idle ones. remove
 * hands out a worker, and back takes one back or ends it, keeping the idle count near the
 * MIN_SPARE to MAX_SPARE range.
 */
package org.cytetor.bean.command.server.imp.core;

import org.cytetor.bean.command.server.imp.queue.OQ;
import org.cytetor.framework.context.ThreadContext;

public final class TPool {
	public static int MAX_THREAD = 999;
	public static int MIN_SPARE = 4;
	public static int MAX_SPARE = 20;
	
	private static transient int total = 0;
	public static final OQ<Thd> spare = new OQ<Thd>();

	public final static int threads() {
		return total;
	}

	public final static int running() {
		return total - spare.size();
	}

	public final static void init() {
		for (int i = 0; i < TPool.MIN_SPARE;i++) {
			spare.put(create());
		}
	}
	
	public final static void setTheadPoolValues(int maxThreads,int minSpares,int maxSpares) {
		MAX_THREAD=maxThreads;
		// maxSpares is raised to at least minSpares + 5, so a call with (999, 4, 6) stores
		// MAX_SPARE 9.
		if(maxSpares<minSpares+5)
			maxSpares=minSpares+5;
		
		MIN_SPARE=minSpares;
		MAX_SPARE=maxSpares;
	}

	
	public final static Thd remove() throws Exception {
		// At the limit no thread is created; the caller blocks until a worker comes back.
		if (total >= TPool.MAX_THREAD) {
			return spare.remove();
		}
		// Non-blocking take. When it leaves fewer than MIN_SPARE idle, the refill is posted to TPM
		// rather than done here. An empty pool makes a thread on the spot.
		Thd x = spare.remove(0);
		if (x != null) {
			if (spare.size() < TPool.MIN_SPARE) {
				TPM.create();
			}
		} else {
			x = create();
		}
		return x;
	}
	
	public final static void preCreate() {
		back(create());
	}
	
	private final static Thd create() {
		Thd t = new Thd();
		synchronized (TPool.class) {
			total++;
		}
		ThreadContext.startThread(new Thread(t));
		return t;
	}

	
	public final static void back(Thd t) {
		if (spare.size() >= TPool.MAX_SPARE) {
			t.end();
			synchronized (TPool.class) {
				total--;
			}
		} else {
			spare.put(t);
		}
	}
}
