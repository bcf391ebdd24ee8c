/*
 * Builds, from an element's output children, a map from each output name to the topic names it
 * publishes to, adding one link topic for each output.
 */
package org.cytetor.bean.event.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom.Element;

public final class EventPublisherAdvice {

	private final HashMap<String, List<String>> topics = new HashMap<String, List<String>>();

	@SuppressWarnings("unchecked")
	public HashMap<String, List<String>> getTopics() {
		// The clone is shallow: callers get their own map but share its topic lists.
		return (HashMap<String, List<String>>) this.topics.clone();
	}

	public EventPublisherAdvice(Integer linkId, Element element) {
		for (Element lmen : (List<Element>) element.getChildren("output")) {
			String oupt = lmen.getAttributeValue("name");

			List topicElements = lmen.getChildren("topic");
			List topcs = new ArrayList();
			for (Element topicElement : (List<Element>) topicElements) {
				topcs.add(topicElement.getAttributeValue("name"));
			}
			// each output also publishes to its own link topic
			topcs.add("link#" + linkId + "#" + oupt);

			// A repeated output name replaces the earlier entry.
			topics.put(oupt, topcs);
		}
	}

	/**
	 * Returns null for an output name that is not in the map.
	 */
	public final List<String> getTopics(String oupt) {
		return topics.get(oupt);
	}

}
