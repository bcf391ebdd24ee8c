/*
 * Shared string keys "name", "labl" and "output" used by the event module.
 */
package org.cytetor.bean.event.shared;

public interface AttrEvent
{
	public static final String NAME  = "name";
	public static final String LABL  = "labl";
	public static final String OUTP  = "output";
}
