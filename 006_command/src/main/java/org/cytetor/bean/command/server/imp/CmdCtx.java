/*
 * Wraps a command so it runs under a given context: process installs that context on the current
 * thread through ThreadContext.set, then runs the wrapped command.
 */
package org.cytetor.bean.command.server.imp;

import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.context.IContext;
import org.cytetor.framework.context.ThreadContext;

public final class CmdCtx<T> implements ICommand<T> {
	private final ICommand<T> icmd;
	private final IContext cx;
	
	public CmdCtx(ICommand<T> cmd, IContext ctx) {
		icmd = cmd;
		cx = ctx;
	}
	
	public final T process() throws Exception {
		ThreadContext.set(cx);
		return icmd.process();
	}
}
