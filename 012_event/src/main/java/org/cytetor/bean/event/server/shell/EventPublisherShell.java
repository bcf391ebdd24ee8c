/*
 * Builds a plain-text listing of a publisher bean's pointcuts for the shell. For each pointcut
 * with advice it writes the target bean's name, then every output name in the advice's topic map,
 * each followed by its topics indented two tabs.
 */
package org.cytetor.bean.event.server.shell;

import java.util.List;
import java.util.Map;

import org.cytetor.bean.event.EventPublisherBean;
import org.cytetor.bean.event.server.EventPublisherAdvice;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;

public class EventPublisherShell
{
	public static final String listPointcuts(EventPublisherBean publisher) throws Exception
	{
		StringBuilder builder = new StringBuilder();
		for (IPointcut pointcut : Bean.getPointcuts(publisher.getMetadata().getID()))
		{
			IMetadata meta = pointcut.getTargetMetadata();
			EventPublisherAdvice epa = (EventPublisherAdvice) pointcut.getAdvice();
			// The check comes before any text is written, so beans without advice do not appear.
			if(epa == null) continue;

			builder.append("Bean : ");
			builder.append(Util.oneString(meta.getName(), meta.getLabel()));
			builder.append("\n");

			Map<String, List<String>>topics = epa.getTopics();
			for (Map.Entry<String, List<String>>ent : topics.entrySet())
			{
				String output = ent.getKey();
				List<String> topicList = ent.getValue();
				builder.append("\t");
				builder.append("Output Name: ");
				builder.append(output);
				// Each topic is preceded and followed by a newline, so consecutive topics are
				// separated by a blank line.
				for (String topic : topicList)
				{
					builder.append("\n");
					builder.append("\t");
					builder.append("\t");
					builder.append(topic);
					builder.append("\n");
				}
			}
		}

		return builder.toString();
	}
}
