package org.cytetor.bean.command.server.imp.queue;

import org.cytetor.bean.command.server.imp.core.CPU;
import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.command.IQueue;

public class CmdQ implements IQueue {
	private final CPU cpu;
	private String name;
	private final OQP<ICommand> todo = new OQP<ICommand>();
	private final OQ<QRd> rds = new OQ<QRd>();
	private int count = 0;
	private int maxread = 1;
	private int current = 0;
	private boolean active = true;
	private boolean dead = false;
	
	public CmdQ(CPU cpu, String name) {
		this.cpu = cpu;
		this.name = name;
	}
	
	public final synchronized void start() {
		active = true;
		if (todo.size() > 0) {
			offerReader();
		}
	}
	
	public final void stop() {
		active = false;
	}
	
	public final int getMaxThread() {
		return maxread;
	}
	
	public void setMaxThread(int max) {
		this.maxread = max;
	}

	public final String getName() {
		return name;
	}

	public void setLimit(int limit) {
		todo.setLimit(limit);
	}

	public final int getLimit() {
		return todo.getLimit();
	}
	
	public void setShift(boolean shift) {
		todo.setShift(shift);
	}
	
	public final void put(ICommand cmd) {
		put(cmd, ICommand.Priority.NORMAL);
	}
	
	public final synchronized void put(ICommand cmd, ICommand.Priority prio) {
		todo.put(cmd, prio);
		offerReader();
	}
	
	private final void offerReader() {
		if (!active) return;
		if (dead) return;
		QRd rd = rds.remove(0);
		if (rd != null) {
			cpu.put(rd);
		} else if (current < maxread) {
			rd = new QRd(this);
			current++;
			cpu.put(rd);
		}
	}
	
	public final synchronized ICommand read(QRd rd) {
		// While stopped, the reader is parked for start to reuse, or retired if the queue is
		// destroyed, and null is returned.
		if (!active) {
			if (dead) {
				current--;
			} else {
				rds.put(rd);
			}
			return null;
		}
		ICommand cmd = todo.remove(0);
		if (cmd == null) {
			// An empty queue parks the reader unless the queue is destroyed or maxread was lowered
			// below current, in which case the reader retires.
			if ((current > maxread) || dead) {
				current--;
			} else {
				rds.put(rd);
			}
		} else {
			count++;
		}
		return cmd;
	}
	
	public final int queuing() {
		return todo.size();
	}
	
	public final int processing() {
		return (current - rds.size());
	}

	public final int done() {
		return (count - processing());
	}
	
	public final boolean isActive() {
		return active;
	}
	
	public final synchronized void destroy() {
		dead = true;
		active = false;
		rds.clear();
		todo.clear();
	}
	
	public final synchronized void reset() {
		todo.clear();
	}
}
