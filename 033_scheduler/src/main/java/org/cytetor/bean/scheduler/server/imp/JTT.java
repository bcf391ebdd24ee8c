/*
 * Command run each time the scheduler's timer fires for one job. It applies the timer's weekday
 * and month-day filters, skips the run if the same job is already in progress, then runs the
 * wrapped command unless the job is suspended. Errors are logged, not thrown, and a timer period
 * of 0 makes the job cancel itself in its SchedulerImp after one run.
 */
package org.cytetor.bean.scheduler.server.imp;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.context.Log;

/**
 * Called at regular intervals.
 */
public final class JTT implements ICommand<Object> {
    /**
     * Shared across all jobs and keyed by job ID; a job's entry exists only while its process() is
     * running, and every access locks on the map.
     */
    public static final Map<Integer, JTT> tasks = new HashMap<Integer, JTT>();
    private boolean isIdle = false;

    public boolean isSuspended() {
        return this.isIdle;
    }

    public void suspendJob(boolean en) {
        this.isIdle = en;
    }

    public String getJobName() {
        return jobName;
    }

    /**
     * Timer, null if immediately.
     */
    public ATimer getTimer() {
        return timer;
    }

    public static int count = 0;
    private Integer ID;
    private ICommand<?> jc;
    private ATimer timer;
    private String nfo, jobName;

    private final SchedulerImp isched;

    /**
     * Timed task.
     */
    public JTT(ICommand<?> jc, String jobName, ATimer timer,
        SchedulerImp isched) {
        this(jc, jobName, isched);
        this.timer = timer;
    }

    /**
     * Task executed immediately.
     */
    public JTT(ICommand<?> jc, String jobName, SchedulerImp isched) {
        this.jc = jc;
        this.jobName = jobName;
        this.isched = isched;
        // IDs come from the shared counter, which is incremented first, so the first JTT created
        // gets 1.
        ID = new Integer(++count);
        nfo = new StringBuilder("SCHEDULER[").append(jobName).append(']')
            .toString();
    }

    /**
     * JTT name.
     */
    public final String getName() {
        return nfo;
    }

    /**
     * Job ID.
     */
    public final Integer getID() {
        return ID;
    }

    /**
     * Regular processing.
     */
    public final Object process() throws Exception {
        try {
            // Jobs without a timer skip the day filters; a filtered-out day returns before the
            // tasks map is touched.
            if (timer != null) {
                Calendar today = Calendar.getInstance();
                int day = today.get(Calendar.DAY_OF_WEEK);
                if (!timer.isDayOfWeek(day))
                    return null;
                day = today.get(Calendar.DAY_OF_MONTH);
                if (!timer.isDayOfMonth(day))
                    return null;
            }
            // Skip this run if the same JTT is still being processed.
            synchronized (tasks) {
                if (tasks.containsKey(ID))
                    return null;
                tasks.put(ID, this);
            }
            if (!this.isIdle)
                jc.process();
        } catch (Throwable th) {
            Log.severe("Schedule error : " + th.getMessage());
        }
        synchronized (tasks) {
            tasks.remove(ID);
        }
        if (timer != null) {
            // A period of 0 means a single run, so the job is removed from the scheduler here;
            // jobs without a timer are never cancelled by this code.
            if (timer.getPeriod() == 0)
                isched.cancel(ID);
        }
        return null;
    }
}
