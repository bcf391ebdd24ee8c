/*
 * Wraps one topic element under a parent instance of any kind and keeps the element's name
 * attribute for the tooltip.
 */
package org.cytetor.weaver.ui.editor.schema.instance.ebp;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.ui.editor.schema.instance.AbstractInstance;
import org.jdom.Element;

public class TopicInstance<T extends AbstractInstance> extends AbstractInstance<T> {
	
	protected final String name;
	
	public TopicInstance(T parent, Module module, Path path, Element element) {
		super(parent, module, path, element);
		// With no default given, a missing attribute yields null, and the tooltip then reads
		// "Topic: null".
		this.name = element.getAttributeValue(AttrEvent.NAME);
		
	}
	
	@Override
    public final String getToolTipText() {
	    return "Topic: " + name;
    }
}
