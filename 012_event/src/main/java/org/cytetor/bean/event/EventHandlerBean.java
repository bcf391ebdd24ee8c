/*
 * Turns each method selected by an event-handler pointcut into an EventHandler listener and
 * registers it under topic keys read from that method's configuration element. createAdvice
 * rejects a pointcut with no selected methods, and mkListeners walks the methods. mkListener reads
 * each method's "para" child for an optional priority, "topic" names and "link" entries that name
 * another bean's output. Each key goes to the injected register proxy, which must be set before
 * createAdvice runs, and the collected handlers become the EventHandlerAdvice.
 */
package org.cytetor.bean.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cytetor.bean.event.server.EventHandlerAdvice;
import org.cytetor.bean.event.server.imp.EventHandler;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;
import org.jdom.Element;

/**
 * Event handler aspect
 *
 */
public final class EventHandlerBean implements IAspect<EventHandlerAdvice> {

	/**
	 * Injected proxy taking a topic key and a listener; mkListener calls it once per topic and
	 * once per link, always with the same handler for one method.
	 */
	@IMethodProxy.DependencyInjectionInfo(desc = "The method used to register a topic's listener", param = {
		String.class, Object.class})
	public IMethodProxy<Void> register;

	// /////////////////////////////////////////////////
	//
	// IAspect contract implementation
	//
	// /////////////////////////////////////////////////
	@MethodInfo(desc = "Called at the framework initialisation to apply a pointcut. "
			+ "Must not be called by others means")
	@Override
	public final EventHandlerAdvice createAdvice(IPointcut pointcut) throws Exception {
		// A pointcut with no selected methods is rejected outright, whereas selected methods that
		// lack configuration only produce an empty listener list.
		if (pointcut.getSelectedMethods().length < 1) {
			throw new Exception("No method selected");
		}
		final List<EventHandler> list = mkListeners(pointcut);
		return new EventHandlerAdvice(list);
	}

	private final List<EventHandler> mkListeners(IPointcut pointcut) throws Exception {
		final List<EventHandler> list = new ArrayList<EventHandler>();
		final Method[] selectedMethods = pointcut.getSelectedMethods();
		EventHandler listener;
		for (final Method method : selectedMethods) {
			listener = mkListener(pointcut, method);
			if (listener != null) {
				list.add(listener);
			}
		}
		return list;
	}

	private final EventHandler mkListener(IPointcut pointcut, Method method) throws Exception {
		final Element para = pointcut.getElement(method).getChild("para");
		// A method without a para child is not a handler: returning null keeps it out of the list,
		// and nothing is registered for it.
		if (para == null) {
			return null;
		}
		final IMetadata targetMetadata = pointcut.getTargetMetadata();
		final EventHandler handler = new EventHandler(targetMetadata, method);
		final Element priorityElement = para.getChild("priority");
		if (priorityElement != null) {
			// A priority element without a name attribute yields NORMAL, and a name that is not a
			// Priority constant is logged and also falls back to NORMAL; without the element,
			// setPriority is not called at all.
			final String attributeValue = priorityElement.getAttributeValue(
					"name", ICommand.Priority.NORMAL.name());
			ICommand.Priority priority = ICommand.Priority.NORMAL;
			try {
				priority = ICommand.Priority.valueOf(attributeValue);
			} catch (final Exception e) {
				Log.warning("Invalid priority(" + attributeValue + "), use default");
			}
			handler.setPriority(priority);
		}
		for (final Element element : (List<Element>) para.getChildren("topic")) {
			final String attributeValue = element.getAttributeValue("name");
			try {
				register.call(attributeValue, handler);
			} catch (final Exception e) {
				Log.severe(e.getMessage());
				// A failed registration drops this handler from the advice, and the error is only
				// logged, not rethrown.
				return null;
			}
		}
		for (final Element element : (List<Element>) para.getChildren("link")) {
			final String name = element.getAttributeValue("name");
			final String labl = element.getAttributeValue("labl");
			final String output = element.getAttributeValue("output");
			final Integer id = Bean.searchFirst(name, labl).getID();
			// Links are keyed by the found bean's ID and the output name, so ID 7 with output out
			// gives the key link#7#out.
			final String key = new StringBuilder("link#").append(id).append("#").append(output).
					toString();
			try {
				register.call(key, handler);
			} catch (final Exception e) {
				Log.severe(e.getMessage());
				return null;
			}
		}
		return handler;
	}
}
