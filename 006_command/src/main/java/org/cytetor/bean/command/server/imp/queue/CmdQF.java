/*
 * Static registry of named CmdQ queues sharing one CPU dispatcher, plus the main SCmdQ. Class
 * initialisation creates the CPU, which prestarts the pool, and starts the KERNEL thread running
 * it and a daemon thread running TPM. So the first use of CmdQF brings the whole engine up.
 */
package org.cytetor.bean.command.server.imp.queue;

import java.util.HashMap;
import java.util.Map;

import org.cytetor.bean.command.server.imp.core.CPU;
import org.cytetor.bean.command.server.imp.core.TPM;

public final class CmdQF {
	private static final CPU cpu = new CPU();
	private static final CmdQF cmdqf;
	private static final SCmdQ mainQ;
	private final HashMap<String, CmdQ> queues = new HashMap<String, CmdQ>();
	
	static {
		Thread cpuT = new Thread(cpu, "KERNEL");
		cpuT.setPriority(Thread.NORM_PRIORITY);
		cpuT.start();
		// TPM serves the pool's refill orders that TPool posts
		Thread tpmT = new Thread(new Runnable() {
			public void run() {
				new TPM().process();
			}
		}, "TPM");
		tpmT.setDaemon(true);
		tpmT.start();
		cmdqf = new CmdQF();
		mainQ = new SCmdQ(cpu);
	}
	
	public static final CmdQF instance() {
		return cmdqf;
	}
	
	public static final SCmdQ main() {
		return mainQ;
	}

	@SuppressWarnings("unchecked")
	public final synchronized Map<String, CmdQ> get(boolean clone) {
		// false returns the live map itself; true returns a shallow copy taken under the lock.
		if (!clone) {
			return queues;
		}
		return (Map<String, CmdQ>) queues.clone();
	}

	public final synchronized CmdQ get(String name) {
		CmdQ q = queues.get(name);
		if (q == null) {
			q = new CmdQ(cpu, name);
			queues.put(name, q);
		}
		return q;
	}
	
	public final synchronized void remove(String name) {
		CmdQ q = queues.get(name);
		queues.remove(name);
		// The name is dropped even when no queue exists; an existing queue is destroyed, clearing
		// its pending commands so its readers retire on their next read.
		if (q == null) return;
		q.destroy();
	}
}
