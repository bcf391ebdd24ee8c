/*
 * Single shared string constant for the event module, kept here so callers use one value.
 */
package org.cytetor.bean.event.shared;

public interface ConstEvent
{
	public static final String EVENT_HANDLER = "EventHandler";
}
