/*
 * Shared names topic, link, priority and output; OUTP has the same value as AttrEvent.OUTP.
 */
package org.cytetor.bean.event.shared;

public interface TagEvent
{
	public static final String TOPC  = "topic";
	public static final String LINK  = "link";
	public static final String PRIO  = "priority";
	public static final String OUTP  = "output";
}
