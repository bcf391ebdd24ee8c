/*
 * run takes a free pool thread from TPool, then blocks for the next queued item and hands it to
 * that thread; push places an item ahead of those waiting, put behind them.
 */
package org.cytetor.bean.command.server.imp.core;

import org.cytetor.bean.command.server.imp.queue.OQ;
import org.cytetor.bean.command.server.imp.queue.QRd;

public class CPU implements Runnable {
	private final OQ<QRd> in = new OQ<QRd>();
	
	public final int getLength() {
		return in.size();
	}
	
	public final void put(QRd item) {
		in.put(item);
	}
	
	public final void push(QRd item) {
		in.push(item);
	}
	
	/**
	 * Creating the dispatcher prestarts MIN_SPARE pool threads.
	 */
	public CPU() {
		TPool.init();
	}
	
	public final void run() {
		while (true) {
			try {
				Thd t = TPool.remove();
				QRd cmd = in.remove();
				t.awake(cmd);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
	}
	
}
