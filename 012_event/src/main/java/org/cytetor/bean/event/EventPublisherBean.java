/*
 * Aspect that maps a bean's output connectors to topics and forwards messages to them.
 * createAdvice records, for each pointcut, the target bean's ID and the pointcut parameter in an
 * EventPublisherAdvice. The exported publish method finds every EventPublisher pointcut on the
 * given bean, asks its advice for the topics bound to the output, and hands the message to the
 * injected topic-publish proxy once per topic. console and listEventPublishers delegate to the
 * console and shell helpers.
 */
package org.cytetor.bean.event;

import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.event.server.EventPublisherAdvice;
import org.cytetor.bean.event.server.console.EventPublisherConsole;
import org.cytetor.bean.event.server.shell.EventPublisherShell;
import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.injection.IMethodProxy;

/**
 * Aspect to emit a message to a topic
 *
 */
public final class EventPublisherBean implements IAspect<EventPublisherAdvice> {

	/**
	 * Takes a topic and a message, the same parameter types as EventServiceBean.publish.
	 */
	@IMethodProxy.DependencyInjectionInfo(desc = "The method used to publish a message to a topic",
		param = {String.class, Object.class})
	public IMethodProxy<Void> publish;
	IMetadata meta;

	{
		meta = null;
	}

	/**
	 * Looks up this bean's metadata on the first call and caches it, so later calls return the
	 * cached value.
	 */
	public final IMetadata getMetadata() throws Exception {
		if (meta == null) {
			meta = Bean.getMetadata(this);
		}
		return meta;
	}

	// /////////////////////////////////////////////////
	//
	// IAspect contract implementation
	//
	// /////////////////////////////////////////////////
	@MethodInfo(desc = "Called at the framework initialisation to apply a pointcut. "
			+ "Must not be called by others means")
	@Override
	public final EventPublisherAdvice createAdvice(IPointcut pointcut) throws Exception {
		return new EventPublisherAdvice(pointcut.getTargetMetadata().getID(), pointcut.getParameter());
	}

	// /////////////////////////////////////////////////
	//
	// Exported methods
	//
	// /////////////////////////////////////////////////
	@Export
	@MethodInfo(desc = "This method must be imported in order for a bean to publish a 'message' "
			+ "into one of his 'output' connector")
	public final void publish(
			@ArgInfo(name = "bean", desc = "The bean component holding the specified "
					+ "'output' connector") Object bean,
			@ArgInfo(name = "output", desc = "The name of the output connector") String output,
			@ArgInfo(name = "message", desc = "The message to be sent into the 'output' connector") Object message) throws Exception {
		for (final IPointcut pointcut : Bean.getMetadata(bean).getPointcuts(
				"EventPublisher")) {
			// Each EventPublisher pointcut must hold an advice built by createAdvice, and a
			// missing one aborts the whole call.
			final EventPublisherAdvice advice = (EventPublisherAdvice) pointcut.getAdvice();
			if (advice == null) {
				throw new Exception("Problem with EventPublisherBean Advice.");
			}
			final List<String> topics = advice.getTopics(output);
			// An output bound to no topic on this pointcut is skipped silently, and a bean whose
			// metadata lists no EventPublisher pointcuts publishes nothing.
			if (topics != null) {
				for (final String topic : topics) {
					// An exception from the proxy propagates at once, so the remaining topics and
					// pointcuts are not reached.
					publish.call(topic, message);
				}
			}
		}
	}

	/**
	 * The contract implementation of the application portal aspect (AppPortal)
	 * for the Console application
	 *
	 * @param servlet
	 *            : Servlet holding the WEB application's context
	 * @param request
	 *            : HTTP client request
	 * @param response
	 *            : HTTP service response
	 * @throws Exception
	 */
	@MethodInfo(desc = "The contract implementation of the application portal aspect "
			+ "(AppPortal) for the Console application")
	public final void console(HttpServlet servlet, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Looks up the metadata directly rather than through the cached getMetadata.
		final IMetadata meta = Bean.getMetadata(this);
		EventPublisherConsole.service(meta.getID(), servlet, request, response);
	}

	/**
	 * Build the list of all EventPublisherBean advice
	 *
	 * @throws Exception
	 *
	 * @return The advices listing
	 */
	@MethodInfo(desc = "Build the list of all EventPublisherBean advice", retu = "The advices listing")
	public final String listEventPublishers() throws Exception {
		return EventPublisherShell.listPointcuts(this);
	}
}
