/*
 * Wraps a command so its result or exception goes to a callback instead of the caller; process
 * itself never throws and always returns null.
 */
package org.cytetor.bean.command.server.imp;

import org.cytetor.framework.command.ICallback;
import org.cytetor.framework.command.ICommand;

public final class CmdCBack<T> implements ICommand<T> {
	private final ICommand<T> icmd;
	private final ICallback<T> back;
	
	public CmdCBack(ICommand<T> cmd, ICallback<T> cb) {
		icmd = cmd;
		back = cb;
	}
	
	public final T process() {
		try {
			back.setResult(icmd.process());
		} catch (Exception e) {
			back.setError(e);
		}
		return null;
	}
}
