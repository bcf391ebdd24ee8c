/*
 * Renders an HTML sortable table of an event service's subscriptions, one row per topic and
 * listener pair, showing the listener's text form and whether it is queued. It reads the service's
 * topic-to-listeners map directly and prints the result to the response.
 */
package org.cytetor.bean.event.server.console;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.event.server.imp.EventServiceImp;
import org.cytetor.bean.event.server.imp.IListener;
import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.console.http.HttpResponse;
import org.cytetor.common.util.ListUtil;

public class EventServiceConsole
{
	public static final String[] tableHeaders = new String[]{"Topic", "Listener", "Queued"};

	public static final void service(EventServiceImp eventService, HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		Map<String, List<IListener>> topicListeners = eventService.getTopicListeners();
		List tableRows = new ArrayList();
		for (String topic : topicListeners.keySet())
		{
			List<IListener> listeners = topicListeners.get(topic);
			// A topic whose listener list was emptied by unregister contributes no rows.
			for (IListener listener : listeners)
			{
				tableRows.add(ListUtil.toList(topic, listener.toString(), String.valueOf(listener.isQueued())));
			}
		}
		HttpResponse.print(response, HtmlFactory.sortedTable(request, tableRows, tableHeaders));
	}
}
