package org.cytetor.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Ordering rules between aspects.
 */
public final class Topology
{
	/**
	 * Order of one bean's pointcuts: MethodProxy before Initializer (postCreate may call
	 * proxies), Initializer before ObjectFactory (the object name may come from postCreate),
	 * Queuing before Scheduler. Other aspects come after these.
	 */
	private final static Map<String, Integer> priorities = new HashMap<String, Integer>();
	static {
		priorities.put("MethodProxy", 1);
		priorities.put("Initializer", 2);
		priorities.put("ObjectFactory", 3);
		priorities.put("Queuing", 4);
		priorities.put("Scheduler", 5);
	}
	private final static int DEFAULT_PRIORITY = 10;

	/**
	 * Aspect and target names whose pointcut adds no ordering edge: they point at each other.
	 */
	private final static String[][] unchecked = {
		{ "AppPortal", "RequestDispatcher" },
		{ "RequestDispatcher", "AppPortal" },
	};

	/**
	 * A lower priority is woven first.
	 */
	public final static int getPriority(String aspectName)
	{
		Integer priority = priorities.get(aspectName);
		return priority == null ? DEFAULT_PRIORITY : priority;
	}

	/**
	 * True when the aspect's pointcut on the target must not order them. Both keys are
	 * "name[:label]"; an aspect pointing at itself is unchecked.
	 */
	public final static boolean isUnchecked(String aspectKey, String targetKey)
	{
		if (aspectKey.equals(targetKey)) return true;
		String aspect = Util.Key.valueOf(aspectKey).getName();
		String target = Util.Key.valueOf(targetKey).getName();
		for (String[] pair : unchecked) {
			if (pair[0].equals(aspect) && pair[1].equals(target)) return true;
		}
		return false;
	}
}
