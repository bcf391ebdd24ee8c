package org.cytetor.bean.scheduler;

import java.lang.reflect.Method;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.scheduler.server.SchedulerAdvice;
import org.cytetor.bean.scheduler.server.console.SchedulerConsole;
import org.cytetor.bean.scheduler.server.imp.SchedulerImp;
import org.cytetor.bean.scheduler.server.shell.SchedulerShell;
import org.cytetor.common.util.Util;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.command.ICommand;
import org.jdom.Element;

/**
 * <p><b>SchedulerBean</b> is the sched beans facade implementation</p>
 * 
 */
@SuppressWarnings("unchecked")
public final class SchedulerBean implements IAspect<SchedulerAdvice>  {

	/**
	 * One implementation instance per bean; every job scheduled, listed, suspended or cancelled
	 * through this bean lives in it.
	 */
	private final SchedulerImp imp = new SchedulerImp();

    /**
     * <p>The method creating the advice for this aspect</p>
     *
     * @param pointcut The pointcut for this aspect
     *
     * @return The advice implementation
     *
     * @exception Exception is thrown if no method is selected, or if there is more than one
     * selected, or in case any problem prevented the aspect delivery
     */
	@Override
	@MethodInfo(
		desc = "Called at the framework initialisation to apply a pointcut. Must not be called by others means"
	)
	public final SchedulerAdvice createAdvice(IPointcut pointcut) throws Exception {
		//check if the size is right
		Method[] targets = pointcut.getSelectedMethods();
		// Exactly one selected method is accepted; zero or several throw before any job is
		// scheduled.
		if(targets.length < 1) throw new Exception("No method selected");
		if(targets.length > 1) throw new Exception("This aspect is applied to one method only");
		//get the method body
		Method method = targets[0];
		// The advice is passed below as the job's command, so running the job runs this advice.
		IMetadata targetMetadata = pointcut.getTargetMetadata();
		SchedulerAdvice advice = new SchedulerAdvice(targetMetadata, method.getName());
		//create job enrolment name
		//schedule the job in the real scheduler instance
		String name =
			Util.oneString(targetMetadata.getName(), targetMetadata.getLabel()) + "." + method.getName();
		// The job name is Util.oneString of the target's name and label, then "." and the method
		// name. The returned job id is dropped.
		scheduleJobElement(name, advice, pointcut.getParameter());
		return advice;
	}

	/**
	 * Resumes every listed job. The first element of each entry is the job id as an Integer. A
	 * null or empty list does nothing.
	 */
	public final void startAll() throws Exception {
		List<Object[]> jobs = list();
		if (jobs != null && !jobs.isEmpty()) {
			for (Object[] job : jobs) {
				resume((Integer)job[0]);
			}
		}
	}

	/**
	 * Suspends every listed job, reading ids the same way as startAll.
	 */
	public final void stopAll() throws Exception {
		List<Object[]> jobs = list();
		if (jobs != null && !jobs.isEmpty()) {
			for (Object[] job : jobs) {
				suspend((Integer)job[0]);
			}
		}
	}

	// --- Appportal contract

    @MethodInfo(
        desc = "The contract implementation of the application portal aspect (AppPortal) for the Console application"
    )
    public final void console(HttpServlet servlet, HttpServletRequest req, HttpServletResponse res) throws Exception {
		SchedulerConsole.service(this, servlet, req, res);
    }

	@MethodInfo(desc="Build the list of all jobs scheduled", retu="The jobs listing")
	public final String listSchedulerJobs() throws Exception {
		return SchedulerShell.listJobs(this);
	}

	// --- Bean interface

	/**
	 * <p>Schedule a new job</p>
	 *
	 * @param command Command to execute
	 * @param millis Trigger time in ms
	 *
	 * @return The new job id
	 */
	@Export 
	final public Integer scheduleJob(String jobName, ICommand command, long millis, int hour, int minu, int seco, boolean[]days, boolean[] months) throws IllegalArgumentException {
		return imp.scheduleJob(jobName, command, millis, hour, minu, seco, days, months);
	}

	/**
	 * <p>Schedule a new job, XML based</p>
	 * 
	 * @param command Command to execute
	 * @param dt The Time/period configuration for this job
	 */
	@Export
	final public Integer scheduleJobElement(String jobname, ICommand command, Element dt) throws IllegalArgumentException {
		return imp.scheduleJob(jobname, command, dt);
	}

	/**
	 * <p>Send a job after a delay</p>
	 * @param name The job name
	 * @param command The command to call
	 * @param delta The delta time from now in ms
	 * @return The job ID
	 */
	@Export
	final public Integer sendJobAfter(String name, ICommand command, long delta) {
		return imp.sendJobAfter(name, command, delta);
	}

	/**
	 * <p>Removes a scheduled job</p>
	 * @param jobOid job oid to remove
	 */
	@Export
	final public void cancel(Integer jobOid) {
		imp.cancel(jobOid);
	}

	@Export
	final public void suspend(Integer jobOid) {
		// Suspend and resume share one call that differs only by the flag.
		imp.suspend(jobOid, true);
	}

	@Export
	final public void resume(Integer jobOid) {
		imp.suspend(jobOid, false);
	}

	final public List<Object[]> list() {
		return imp.list();
	}
}
