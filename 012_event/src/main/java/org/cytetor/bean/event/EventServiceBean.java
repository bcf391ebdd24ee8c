package org.cytetor.bean.event;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.event.server.console.EventServiceConsole;
import org.cytetor.bean.event.server.imp.EventServiceImp;
import org.cytetor.bean.event.server.imp.IListener;
import org.cytetor.bean.event.server.shell.EventServiceShell;
import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.Log;

/**
 * Main component of the Event Service Aspect
 *
 */
public final class EventServiceBean {

	// =========================
	// Service's Objects !!!
	// =========================
	private final EventServiceImp imp = new EventServiceImp();

	// /////////////////////////////////////////////////
	//
	// Exported methods
	//
	// /////////////////////////////////////////////////
	/**
	 * Publish an object 'message' as a event to a 'topic'
	 *
	 * @param topic
	 *            : The destination 'topic'
	 * @param message
	 *            : The object to publish
	 */
	@Export
	@MethodInfo(desc = "Publish an object 'message' as a event to a 'topic'")
	public final void publish(
			@ArgInfo(name = "topic", desc = "The destination topic") String topic,
			@ArgInfo(name = "message", desc = "The message published") Object message) {
		// All topics and listeners live in this instance's own imp, so publishing through another
		// EventServiceBean instance reaches none of them.
		imp.publish(topic, message);
	}

	/**
	 * @param topic
	 *            : The source 'topic'
	 * @param listener
	 *            : The listener to register
	 */
	@Export
	@MethodInfo(desc = "Registers a 'listener' (implementing the IListener interface) "
			+ "to the 'topic'")
	public final void register(
			@ArgInfo(name = "topic", desc = "The source topic") String topic,
			@ArgInfo(name = "listener", desc = "The event listener") IListener listener) {
		// Every registration is logged, including repeats for the same topic.
		Log.info("\t (*) Register topic=" + topic);
		imp.register(topic, listener);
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
		// The console works on the same imp that publish and register use.
		EventServiceConsole.service(imp, servlet, request, response);
	}

	/**
	 * Build the list of all EventServiceBean advice
	 *
	 * @throws Exception
	 *
	 * @return The advices listing
	 */
	@MethodInfo(desc = "Build the list of all EventServiceBean advice", retu = "The advices listing")
	public final String listTopics() throws Exception {
		// The listing reads the same imp, so it reflects the registrations made so far.
		return EventServiceShell.listPointcuts(imp);
	}
}
