/*
 * Attribute names read from and written to the event link, output, topic and priority elements.
 */
package org.cytetor.weaver.ui.editor.schema.instance.ebp;

public interface AttrEvent {
	
	public static final String NAME = "name";
	public static final String LABL = "labl";
	public static final String OUTP = "output";
	
}
