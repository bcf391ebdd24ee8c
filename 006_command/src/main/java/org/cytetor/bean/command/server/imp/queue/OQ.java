/*
 * Monitor-guarded FIFO holding work items, idle threads and orders. put appends and push prepends,
 * each waking one waiter, and remove and get block while empty while their timed forms wait at
 * most once. count tallies put calls only and is not reset by clear.
 */
package org.cytetor.bean.command.server.imp.queue;

import java.util.LinkedList;
import java.util.List;

public final class OQ<T> {
	private int count = 0;
	private final LinkedList<T> oq = new LinkedList<T>();
	
	public synchronized final int count() {
		return count;
	}
	
	@SuppressWarnings("unchecked")
	public synchronized final List<T> asList() {
		return (List<T>) oq.clone();
	}
	
	public synchronized final void clear() {
		oq.clear();
	}

	public synchronized final void put(T item) {
		count++;
		oq.addLast(item);
		notify();
	}
	public synchronized final void push(T item) {
		oq.addFirst(item);
		notify();
	}

	public synchronized final int size() {
		return oq.size();
	}

	public synchronized final T remove() {
		while (oq.size() == 0) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return oq.removeFirst();
	}

	/**
	 * A timeout of 0 makes this non-blocking, returning the head or null. A literal 0, as in
	 * remove(0), binds here rather than to remove(T), since int widens to long without boxing.
	 */
	public synchronized final T remove(long timeout) {
		if (oq.size() > 0) return oq.removeFirst();
		if (timeout > 0) {
			try {
				wait(timeout);
			} catch (InterruptedException e) {
			}
		}
		if (oq.size() > 0) return oq.removeFirst();
		return null;
	}

	public synchronized final boolean remove(T item) {
		return oq.remove(item);
	}

	public synchronized final T get() {
		while (oq.size() == 0) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return oq.getFirst();
	}

	public synchronized final T get(long timeout) {
		if (oq.size() > 0) return oq.getFirst();
		if (timeout > 0) {
			try {
				wait(timeout);
			} catch (InterruptedException e) {
			}
			if (oq.size() > 0) return oq.getFirst();
			return null;
		}
		return null;
	}
}
