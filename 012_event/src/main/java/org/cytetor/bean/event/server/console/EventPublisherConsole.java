/*
 * Renders an HTML sortable table of one bean's event-publishing pointcuts for the web console. For
 * each pointcut of the given bean ID it reads the advice's topic map, keyed by output name, and
 * flattens it into three-column rows before printing the table to the response.
 */
package org.cytetor.bean.event.server.console;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.event.server.EventPublisherAdvice;
import org.cytetor.common.console.HtmlFactory;
import org.cytetor.common.console.http.HttpResponse;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;

public class EventPublisherConsole
{
	/**
	 * Column order must match the order of the three values each row is built from: bean name,
	 * output, topic.
	 */
	public static final String[] tableHeaders = new String[]{"Bean", "Output", "Topic"};

	public static final void service(Integer beanID, HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		List tableRows = new ArrayList();
		for (IPointcut pointcut : Bean.getPointcuts(beanID))
		{
			EventPublisherAdvice epa = (EventPublisherAdvice) pointcut.getAdvice();
			// Pointcuts without advice produce no rows.
			if(epa == null) continue;
			IMetadata meta = pointcut.getTargetMetadata();
			Map<String, List<String>>topics = epa.getTopics();
			for (Map.Entry<String, List<String>>ent : topics.entrySet())
			{
				String output = ent.getKey();
				List<String> topicList = ent.getValue();
				for (String topic : topicList)
				{
					// One row is added per topic, so an output mapped to two topics yields two
					// rows with the same bean and output.
					tableRows.add(ListUtil.toList(Util.oneString(meta.getName(), meta.getLabel()), output, topic));
				}
			}
		}
		HttpResponse.print(response, HtmlFactory.sortedTable(request, tableRows, tableHeaders));
	}
}
