package org.cytetor.weaver.ui.editor.schema.instance.ebp;

/**
 * Element names used under an event pointcut's para. OUTP is the same string as AttrEvent.OUTP.
 */
public interface TagEvent {
	
	public static final String TOPC = "topic";
	public static final String LINK = "link";
	public static final String PRIO = "priority";
	public static final String OUTP = "output";
	
}
