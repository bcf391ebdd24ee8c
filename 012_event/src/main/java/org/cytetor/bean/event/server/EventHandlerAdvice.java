/*
 * Holds the list of event handlers given at construction and returns that same list from
 * getListeners.
 */
package org.cytetor.bean.event.server;

import java.util.List;

import org.cytetor.bean.event.server.imp.EventHandler;

public final class EventHandlerAdvice {

	private final List<EventHandler> listeners;

	public EventHandlerAdvice(List<EventHandler> listeners) throws Exception {
		this.listeners = listeners;
	}

	public final List<EventHandler> getListeners() {
		return this.listeners;
	}

}
