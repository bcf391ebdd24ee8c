package org.cytetor.bean.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.context.ThreadContext;
import org.cytetor.framework.injection.IMethodProxy;
import org.jdom.Element;

/**
 * Event synchronizer
 *
 */
public final class EventSyncBean {

	// /////////////////////////////////////////////////
	//
	// Own static private constants
	//
	// /////////////////////////////////////////////////
	/*
	 * Names of output (output connector)
	 */
	private static final String outputOK = "ok";
	private static final String outputErr = "err";
	private static final String outputTimeOut = "timeout";

	// /////////////////////////////////////////////////
	//
	// Injection
	//
	// /////////////////////////////////////////////////
	@IMethodProxy.DependencyInjectionInfo(desc = "The method used to publish a message to an output "
			+ "connector.", param = {Object.class, String.class, Object.class})
	public IMethodProxy<Void> publish;

	// /////////////////////////////////////////////////
	//
	// Own private member variables
	//
	// /////////////////////////////////////////////////
	/*
	 *  Number of topics to wait for
	 */
	private int entries = -1;

	// /////////////////////////////////////////////////
	//
	// Own private enum type
	//
	// /////////////////////////////////////////////////

	/**
	 * ADD method return values
	 */
	private enum AddResult {
		KEEP, OK, ERR, TIMEOUT;
	}


	/* <Process.Id, <Topic,...>> */
	private final Map<Integer, Map<String, Boolean>> syncs = new HashMap<Integer, Map<String, Boolean>>();

	// /////////////////////////////////////////////////
	//
	// internESB methods
	//
	// /////////////////////////////////////////////////
	public final void entryOK(String topic, Object message) throws Exception {
		// -1 means not yet counted, and the first arrival counts the expected topics and links. A
		// failed count gives -1 again, so a later arrival counts anew.
		if (entries == -1) {
			entries = mkTopicList(this);
		}
		// Progress is tracked per process ID from ThreadContext, so processes synchronise
		// independently.
		final AddResult result = add(ThreadContext.get().getProcessID(), topic);
		// add yields a single result, so at most one output fires, and KEEP publishes nothing.
		if (result == AddResult.ERR) {
			publish.call(this, outputErr, true);
		}
		if (result == AddResult.TIMEOUT) {
			publish.call(this, outputTimeOut, true);
		}
		if (result == AddResult.OK) {
			publish.call(this, outputOK, true);
		}
	}

	/**
	 * Unlike entryOK: an error arrival discards the process's progress and reports err.
	 */
	public final void entryERR(String topic, Object message) throws Exception {
		if (entries == -1) {
			entries = mkTopicList(this);
		}
		synchronized (this) {
			syncs.remove(Integer.valueOf(ThreadContext.get().getProcessID()));
		}
		publish.call(this, outputErr, true);
	}

	// /////////////////////////////////////////////////
	//
	// Synchronization tools
	//
	// /////////////////////////////////////////////////
	public final synchronized AddResult add(final int processId, final String topic) {
		System.out.println("ADD " + processId + " " + topic);
		final Integer pid = Integer.valueOf(processId);
		// There is one topic set per process ID. It is created on first arrival and removed once
		// the process completes or reports an error.
		Map<String, Boolean> map = syncs.get(pid);
		if (map == null) {
			map = new HashMap<String, Boolean>();
			syncs.put(pid, map);
		}
		// A topic is a map key, so repeats don't raise the count.
		map.put(topic, Boolean.TRUE);
		Log.info("PID : " + pid + " TOPIC : " + topic);
		final int size = map.keySet().size();
		// Example: with entries 3, arrivals a, b, a give size 2 (KEEP), then c gives 3 (OK). The
		// set is then discarded, so a later arrival for that process starts a new round.
		if (entries == size) {
			syncs.remove(pid);
			return AddResult.OK;
		}
		return AddResult.KEEP;
	}

	public final void checkTimeOut() {
	}

	// /////////////////////////////////////////////////
	//
	// Utils
	//
	// /////////////////////////////////////////////////
	private static final int mkTopicList(Object bean) {
		List<String> list;
		try {
			list = new ArrayList<String>();
			// Counts the same 'topic' names and 'link' keys that EventHandlerBean registers, so
			// the two must stay in step.
			for (final IPointcut pointcut : Bean.getMetadata(bean).getPointcuts("EventHandler")) {
				for (final Method method : pointcut.getSelectedMethods()) {
				// Error arrivals are not recorded, so the topics of entryERR are not waited for.
				if ("entryERR".equals(method.getName())) {
					continue;
				}
				// Read from each method's para, where EventHandlerBean finds them; a method without
				// a para adds nothing to the count.
				final Element parameter = pointcut.getElement(method).getChild("para");
				if (parameter == null) {
					continue;
				}
				for (final Element element : (List<Element>) parameter.getChildren("topic")) {
					if (!list.contains(element.getAttributeValue("name"))) {
						list.add(element.getAttributeValue("name"));
					}
				}
				for (final Element element : (List<Element>) parameter.getChildren("link")) {
					final String name = element.getAttributeValue("name");
					final String labl = element.getAttributeValue("labl");
					final String output = element.getAttributeValue("output");
					final Integer id = Bean.searchFirst(name, labl).getID();
					list.add(new StringBuilder("link#").append(id).append("#").append(output).
							toString());
				}
				}
			}
		} catch (final Exception e) {
			Log.severe(e.getMessage());
			return -1;
		}
		return list.size();
	}
}
