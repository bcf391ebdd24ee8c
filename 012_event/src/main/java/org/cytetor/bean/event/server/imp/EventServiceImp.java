/*
 * Topic registry and dispatcher that maps each topic to an ordered list of listeners. Register,
 * unregister and the lookup in publish synchronize on the instance, and publish copies the
 * listener list under the lock, then delivers outside it. Queued listeners are called directly,
 * while the others are wrapped in JEvent and put on the main command queue.
 */
package org.cytetor.bean.event.server.imp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cytetor.framework.command.Command;

public class EventServiceImp
{
	/**
	 * A topic stays as a key once created, even after unregister empties its list.
	 */
	private final HashMap<String, List<IListener>> llsn = new HashMap<String, List<IListener>>();

	public final Map<String, List<IListener>> getTopicListeners()
	{
		return llsn;
	}

	public final void publish(String topic, Object event)
	{
		List<IListener> tobePublished;
		synchronized (this)
		{
			List<IListener> current = llsn.get(topic);
			if (current == null)
			{
				return;
			}
			// The snapshot lets listeners register or unregister during delivery without changing
			// this round.
			tobePublished = new ArrayList<IListener>(current);
		}

		for (IListener lsn : tobePublished)
		{
			// Non-queued listeners run later from the main queue rather than on the caller's
			// thread.
			if(!lsn.isQueued())
			{
				Command.mainQueue().put(new JEvent(lsn, topic, event));
			}
			else
			{
				try
				{
					lsn.processEvent(topic, event);
				}
				catch (Exception e)
				{
					// A failing listener is only printed, and the remaining listeners still
					// receive the event.
					e.printStackTrace();
				}
			}
		}
	}

	public final synchronized void register(String topic, IListener listener)
	{
		List<IListener> listeners = getListeners(topic);
		// Duplicates are allowed, so registering the same listener twice delivers each event to it
		// twice.
		listeners.add(listener);
	}

	public final synchronized void unregister(String topic, IListener listener)
	{
		List<IListener> listeners = llsn.get(topic);
		if (listeners == null)
		{
			return;
		}

		// Removes only the first entry equal to the listener.
		listeners.remove(listener);
	}

	private final synchronized List<IListener> getListeners(String topic)
	{
		List<IListener> listeners = llsn.get(topic);
		if (listeners == null)
		{
			listeners = new ArrayList<IListener>();
			llsn.put(topic, listeners);
		}

		return listeners;
	}
}
