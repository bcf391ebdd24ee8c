/*
 * Listener that binds one method of a bean, described by its metadata, to event delivery. The
 * constructor counts the method's parameters and creates a method proxy through the locator. Each
 * delivered event is wrapped in an EventCommand and sent to the bean's own queue at the configured
 * priority, which defaults to NORMAL.
 */
package org.cytetor.bean.event.server.imp;

import java.lang.reflect.Method;

import org.cytetor.common.util.Util;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.command.Command;
import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;

public final class EventHandler implements IListener
{
	private final IMethodProxy mp;
	private final IMetadata meta;
	private final Method meth;
	/**
	 * A value of 2, 1 or 0 picks the call form in EventCommand.
	 */
	private final int nbargs; // use for pattern matching to decide the parameters
	private ICommand.Priority pty = ICommand.Priority.NORMAL;

	/**
	 * Affects only events processed after this call.
	 */
	public final void setPriority(ICommand.Priority pty)
	{
		this.pty = pty;
	}

	public EventHandler(IMetadata meta, Method meth) throws Exception
	{
		this.meta = meta;
		this.meth = meth;
		this.nbargs = meth.getParameterTypes().length;
		this.mp = (IMethodProxy) Locator.create("MethodProxy", meta.getName(), meta.getLabel(),  meth.getName());
	}

	@Override
	public final String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(Util.oneString(meta.getName(), meta.getLabel()));
		builder.append('.').append(meth == null ? "null" : meth.getName());
		return builder.toString();
	}

	@Override
	public final void processEvent(String topic, Object event) throws Exception
	{
		// Delivery is asynchronous: the handler method runs from the bean's queue, not on the
		// publishing thread.
		Command.sendQueued(new EventCommand(mp, nbargs, topic, event), meta.getQueue(), pty);
	}

	@Override
	public final boolean isQueued()
	{
		return true;
	}
}
