/*
 * Turns a command into queued work bound to a context forked from the caller's ThreadContext.
 */
package org.cytetor.bean.command.server.imp;

import org.cytetor.framework.command.ICallback;
import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.command.IQueue;
import org.cytetor.framework.context.ThreadContext;

public final class PCommand {

	public final static <T> Object invoke(ICommand<T> cmd, IQueue queue,
			ICommand.Priority prio) throws Exception {
		// The nesting CmdCBack around CmdCtx sets the context before the command runs and delivers
		// its value or exception to SyncBack, which waitFor returns or rethrows in the blocked
		// caller.
		ICommand<T> icmd = new CmdCtx<T>(cmd, ThreadContext.get().fork());
		SyncBack<T> cb = new SyncBack<T>();
		queue.put(new CmdCBack<T>(icmd, cb), prio);
		return cb.waitFor();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final static <T> void send(ICommand<T> cmd, IQueue queue,
			ICommand.Priority prio, ICallback cb) {
		ICommand<T> icmd = new CmdCtx<T>(cmd, ThreadContext.get().fork());
		if (cb != null) {
			icmd = new CmdCBack<T>(icmd, cb);
		}
		queue.put(icmd, prio);
	}
	
}
