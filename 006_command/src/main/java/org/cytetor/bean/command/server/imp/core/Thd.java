/*
 * Worker body that sleeps until awake hands it an item or end asks it to stop. It runs the item
 * with the thread status set, then returns itself to TPool, whose back may call end so the next
 * pass breaks out.
 */
package org.cytetor.bean.command.server.imp.core;

import org.cytetor.bean.command.server.imp.queue.QRd;
import org.cytetor.framework.context.ThreadContext;

public final class Thd implements Runnable {
	private boolean stop = false;
	private QRd qrd = null;
	
	public Thd() {
	}
	
	public final synchronized void awake(QRd input) {
		qrd = input;
		notify();
	}
	
	public final synchronized void end() {
		stop = true;
		notify();
	}
	
	public final void run() {
		while (true) {
			synchronized(this) {
				while (qrd == null && !stop) {
					ThreadContext.setStatus(false, null);
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
			}

			if (stop) {
				break;
			}

			ThreadContext.setStatus(true, qrd.getName());
			try {
				qrd.process();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// Cleared before back, because once back puts this worker in spare the dispatcher may
			// awake it with a new item that a later clear would erase.
			qrd = null;
			TPool.back(this);
		}
	}
}
