/*
 * Builds a plain-text listing of an event service's subscriptions for the shell: a "Topic : " line
 * per topic followed by each listener's text form indented two tabs.
 */
package org.cytetor.bean.event.server.shell;

import java.util.List;
import java.util.Map;

import org.cytetor.bean.event.server.imp.EventServiceImp;
import org.cytetor.bean.event.server.imp.IListener;

public class EventServiceShell
{
	public static final String listPointcuts(EventServiceImp eventService) throws Exception
	{
		StringBuilder builder = new StringBuilder();
		Map<String, List<IListener>> topicListeners = eventService.getTopicListeners();
		for (Map.Entry<String,List<IListener>>ent : topicListeners.entrySet())
		{
			String topic = ent.getKey();
			List<IListener> listeners = ent.getValue();

			builder.append("Topic : ");
			builder.append(topic);
			builder.append("\n");
			// Topics whose lists were emptied by unregister still print their heading line with no
			// listeners under it.
			for (IListener listener : listeners)
			{
				builder.append("\t\t");
				builder.append(listener.toString());
				builder.append("\n");
			}
		}
		return builder.toString();
	}
}
