/*
 * Lets one thread block until another delivers a result or an exception; setResult and setError
 * mark completion and wake all waiters under the same lock that waitFor holds.
 */
package org.cytetor.bean.command.server.imp;

import org.cytetor.framework.command.ICallback;

public final class SyncBack<T> implements ICallback<T> {
	private boolean isc = false;
	private T res = null;
	private Exception e = null;
	
	public final boolean isComplete() {
		return isc;
	}
	
	public final synchronized T waitFor() throws Exception {
		while (!isc) wait();
		if (e != null) throw e;
		return res;
	}
	
	public final synchronized T waitFor(long t) throws Exception {
		// Waits at most once; if t elapses with nothing delivered, both fields are still null and
		// null is returned.
		if (!isc) wait(t);
		if (e != null) throw e;
		return res;
	}
	
	public final synchronized void setResult(T res) {
		isc = true;
		this.res = res;
		notifyAll();
	}
	
	public final synchronized void setError(Exception err) {
		isc = true;
		this.e = err;
		notifyAll();
	}
	
}
