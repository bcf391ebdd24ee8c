/*
 * Command that invokes a handler method through its proxy, passing the topic and event, only the
 * event, or nothing, depending on the handler's parameter count.
 */
package org.cytetor.bean.event.server.imp;

import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.injection.IMethodProxy;

public final class EventCommand<T> implements ICommand<T>
{
	private final IMethodProxy mp;
	private final int args;
	private final String topic;
	private final Object event;

	public EventCommand(IMethodProxy mp, int args, String topic, Object event)
	{
		this.mp = mp;
		this.args = args;
		this.topic = topic;
		this.event = event;
	}

	@Override
	public final T process() throws Exception
	{
		// The counts 2, 1 and 0 match the three method shapes EventHandlerContract accepts; any
		// other count falls through to the no-argument call.
		if (args == 2)
		{
			return (T) mp.call(topic, event);
		}
		else if (args == 1)
		{
			return (T) mp.call(event);
		}
		else
		{
			return (T) mp.call();
		}
	}
}
