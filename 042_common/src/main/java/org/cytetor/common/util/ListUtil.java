package org.cytetor.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * List helpers. The lists returned can be modified.
 */
public final class ListUtil
{
	@SafeVarargs
	public final static <T> List<T> asList(T... items)
	{
		return new ArrayList<T>(Arrays.asList(items));
	}

	/**
	 * One table row from its cell values.
	 */
	@SafeVarargs
	public final static <T> List<T> toList(T... items)
	{
		return new ArrayList<T>(Arrays.asList(items));
	}

	/**
	 * Sends a list model's event to the method of its type on each ListDataListener.
	 */
	public final static void fire(EventListenerList listeners, ListDataEvent e)
	{
		for (ListDataListener l : listeners.getListeners(ListDataListener.class))
			if (e.getType() == ListDataEvent.INTERVAL_ADDED)
				l.intervalAdded(e);
			else if (e.getType() == ListDataEvent.INTERVAL_REMOVED)
				l.intervalRemoved(e);
			else
				l.contentsChanged(e);
	}
}
