/*
 * Acts as both the object factory and the command service it hands out, since createObject ignores
 * its arguments and returns this same instance. Each invoke or send method forwards to PCommand.
 * When the caller names no queue or priority, the main queue from CmdQF and NORMAL priority are
 * filled in. invoke blocks for the result, while the send variants return once the command is
 * queued, optionally reporting through a callback.
 */
package org.cytetor.bean.command;

import org.cytetor.bean.command.server.imp.PCommand;
import org.cytetor.bean.command.server.imp.queue.CmdQF;
import org.cytetor.framework.command.Command;
import org.cytetor.framework.command.ICallback;
import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.command.IQueue;
import org.cytetor.framework.object.IObjectFactory;

public final class CommandBean implements IObjectFactory<Command.Impl>, Command.Impl {

	public final String getObjectName() {
		return "Command";
	}
	
	public final Command.Impl createObject(Object... args) {
		return this;
	}
	
	/**
	 * Looks up the named queue, creating and registering it on first use, so any name yields a
	 * queue.
	 */
	public final IQueue getQueue(String queue) {
		return CmdQF.instance().get(queue);
	}
	
	public final IQueue mainQueue() {
		return CmdQF.main();
	}
	
	@SuppressWarnings("rawtypes")
	public final Object invoke(ICommand cmd) throws Exception {
		return PCommand.invoke(cmd, CmdQF.main(), ICommand.Priority.NORMAL);
	}
	
	@SuppressWarnings("rawtypes")
	public final Object invokeQueued(ICommand cmd, IQueue queue, ICommand.Priority prio) throws Exception {
		return PCommand.invoke(cmd, queue, prio);
	}
	
	@SuppressWarnings("rawtypes")
	public final void send(ICommand cmd) {
		PCommand.send(cmd, CmdQF.main(), ICommand.Priority.NORMAL, null);
	}
	
	@SuppressWarnings("rawtypes")
	public final void sendQueued(ICommand cmd, IQueue queue, ICommand.Priority prio) {
		PCommand.send(cmd, queue, prio, null);
	}
	
	@SuppressWarnings("rawtypes")
	public final void sendCallback(ICommand cmd, ICallback cb) {
		PCommand.send(cmd, CmdQF.main(), ICommand.Priority.NORMAL, cb);
	}
	
	@SuppressWarnings("rawtypes")
	public final void sendQueuedCallback(ICommand cmd, IQueue queue, ICommand.Priority prio, ICallback cb) {
		PCommand.send(cmd, queue, prio, cb);
	}
	
}
