/*
 * Serves orders posted to a static queue: process loops forever, making a thread and offering it
 * to the pool for each TRUE, and ending the JVM with status 0 on FALSE.
 */
package org.cytetor.bean.command.server.imp.core;

import org.cytetor.bean.command.server.imp.queue.OQ;
import org.cytetor.framework.command.ICommand;

public final class TPM implements ICommand<Object> {
	private static final OQ<Boolean> orders = new OQ<Boolean>();
	
	public final static void create() {
		orders.put(Boolean.TRUE);
	}

	public final static void exit() {
		orders.put(Boolean.FALSE);
	}
	
	public final Object process() {
		while (true) {
			Boolean order = orders.remove();
			// Identity comparison holds because only the Boolean.TRUE and Boolean.FALSE constants
			// are ever put.
			if (Boolean.TRUE == order) {
				TPool.preCreate();
			} else {
				System.exit(0);
			}
		}
	}
}
