/*
 * Command that hands one topic and event to one listener when the main queue runs it, always
 * returning null.
 */
package org.cytetor.bean.event.server.imp;

import org.cytetor.framework.command.ICommand;

public final class JEvent implements ICommand
{
	private final IListener lsn;
	private final String topic;
	private final Object event;

	public JEvent(IListener lsn, String topic, Object event)
	{
		this.lsn = lsn;
		this.topic = topic;
		this.event = event;
	}

	@Override
	public final Object process() throws Exception
	{
		lsn.processEvent(topic, event);
		return null;
	}
}
