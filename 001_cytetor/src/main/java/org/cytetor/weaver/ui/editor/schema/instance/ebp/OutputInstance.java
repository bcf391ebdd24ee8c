/*
 * Models one output element of an event-publisher pointcut, together with the topic elements
 * nested directly under it. The constructor builds a TopicInstance for each topic child and stores
 * it under the topic's name. Removing the last output removes the whole publisher pointcut.
 * Otherwise the parent first cleans the links that refer to this output, and then the output
 * itself is removed.
 */
package org.cytetor.weaver.ui.editor.schema.instance.ebp;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.cytetor.common.util.JDOMUtil;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.ui.editor.schema.instance.AbstractInstance;
import org.jdom.Element;

public class OutputInstance extends AbstractInstance<PCEventPublisherInstance> {

	/**
	 * TreeMap keeps the topics sorted by name; a later topic with the same name replaces an
	 * earlier one.
	 */
	protected final Map<String, TopicInstance<OutputInstance>> topcMap = 
		new TreeMap<String, TopicInstance<OutputInstance>>();

	public OutputInstance(PCEventPublisherInstance parent, Module module, Path
	    path, Element element) {
		super(parent, module, path, element);
		initTopics();
    }
	
	public final Collection<TopicInstance<OutputInstance>> getTopics() {
		return Collections.unmodifiableCollection(topcMap.values());
	}

	private final void initTopics() {
		Path topcPath = path.concat(TagEvent.TOPC);
		Metadata topcMeta = Metadata.get(topcPath);
		List<String> keys = topcMeta.getKeyAttributeNames();
		List<Element> topcs = lmen.getChildren(TagEvent.TOPC);
		for(Element topc : topcs) {
			// The key attribute names come from the topic path's metadata, and their values select
			// this exact element's path.
			Map<String,String> keyMap = JDOMUtil.mapAttributes(topc, keys);
			TopicInstance<OutputInstance> topcInst = new TopicInstance<OutputInstance>(this, module, topcPath.select(keyMap), topc);
			topcMap.put(topcInst.name, topcInst);
		}
    }

	@Override
    public final String getToolTipText() {
		return name;
    }
	
	@Override
	public void remove() {
		if (parent.getOutputs().size() == 1) {
			parent.remove();
		} else {
			// cleanOutput matches links on this output's name plus the publisher bean's name and
			// label.
			parent.cleanOutput(this);
			super.remove();
		}
	}
}
