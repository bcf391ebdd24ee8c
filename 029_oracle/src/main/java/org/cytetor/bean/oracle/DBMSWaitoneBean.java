package org.cytetor.bean.oracle;

import java.util.Map;

import org.cytetor.bean.oracle.server.imp.JobWait;
import org.cytetor.bean.oracle.shared.ConstDBMSAlert;
import org.cytetor.common.editor.EditorUtil;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.command.Command;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;
import org.jdom.Element;

/**
 * Bean execute waitone for a specified dbms alert.
 */

public class DBMSWaitoneBean {

	/**
	 * Set by the framework. JobWait calls it with this bean, the output plug name and the received
	 * alert message.
	 */
	@IMethodProxy.DependencyInjectionInfo(desc = "publish", param = {
			Object.class, String.class, Object.class })
	public IMethodProxy<Void> publish;

	/**
	 * Read in postCreate and passed unchanged to each new JobWait. It stays null if the form lacks
	 * the alert name key.
	 */
	private String eventname;

	/** Job en cours d'execution. */
	private JobWait job = null;

	/**
	 * Initializer contract implementation. Called at the framework
	 * initialization. Must not be called by others means
	 * 
	 */
	@MethodInfo(desc = "Initializer contract implementation. Called at the "
			+ "framework initialization. Must not be called by others means")
	@SuppressWarnings("unchecked")
	public final void postCreate(Element parent) throws Exception {

		/*
		 * Extract parameters
		 */

		Map parameters = EditorUtil.formToMap(parent);

		// A missing or empty form aborts initialization.
		if (parameters == null || parameters.isEmpty()) {
			throw new Exception("parameters are not set");
		}

		eventname = (String) parameters.get(ConstDBMSAlert.KEY_ALERT_NAME);

	}

	/**
	 * Retrieve the current job status
	 * 
	 * @return TRUE if teh job is currently running, FALSE otherwise
	 */

	@MethodInfo(desc = "Retrieve the current job status", retu = "TRUE if teh job is "
			+ "currently running, FALSE otherwise")
	public final boolean isRunning() {

		// Running only means a job object is held. It is set in start and cleared by stop or a failed
		// send, so this stays true after the job's process ends by itself.
		return job != null;
	}

	/**
	 * Start the job and wait for DBMS alert
	 */

	@MethodInfo(desc = "Start the job and wait for DBMS alert")
	public final void start() {

		// A second start while running is ignored, so a bean holds at most one waiting job.
		if (isRunning())
			return;

		job = new JobWait(this, eventname);

		try {
			// If sending fails, the error is logged and the job is dropped, so isRunning
			// reports false and a later start can try again.
			Command.send(job);
		} catch (Exception e) {
			Log.severe(e);
			job = null;
		}

	}

	/**
	 * Stop the job
	 */

	@MethodInfo(desc = "Stop the job")
	public final void stop() {

		if (!isRunning())
			return;

		// This wakes the blocked wait. The job reference is dropped at once, without waiting for
		// its process to return.
		job.mustStop();
		job = null;
	}

	/**
	 * Retrieve the job informations
	 * 
	 * @return informations
	 */
	@MethodInfo(desc = "Retrieve the job informations", retu = "The information text")
	public String getInfo() {

		return (job == null) ? "Not currently running" : job
				.getInfo();
	}
}
