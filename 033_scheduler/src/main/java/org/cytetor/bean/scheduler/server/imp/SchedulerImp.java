package org.cytetor.bean.scheduler.server.imp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;

import org.cytetor.common.util.ShellUtil;
import org.cytetor.common.util.Util;
import org.cytetor.framework.command.ICommand;
import org.jdom.Element;

/**
 * Jobs marshaller.
 */
public class SchedulerImp{
    private final Hashtable<Integer, TT> all;
    private final Timer timer;

    public SchedulerImp(){
        this.all = new Hashtable<Integer, TT>();
        // The daemon thread does not keep the JVM alive. All jobs share this one thread.
        this.timer = new Timer(true);
    }

    /**
     * Schedule job according to an XML configuration.
     * @see #scheduleJob(String,ICommand,ATimer)
     */
    public final Integer scheduleJob(
        String jobName, ICommand command, Element cfg)
        throws IllegalArgumentException{

        Element ele = cfg.getChild("type");
        String type = ele.getAttributeValue("value");
        int hour = Integer.parseInt(ele.getAttributeValue("hour"));
        int minu = Integer.parseInt(ele.getAttributeValue("minu"));
        int seco = Integer.parseInt(ele.getAttributeValue("seco"));
        long period = Times.DAY;
        ATimer timer = new ATimer();

        // Period
        if(type.equalsIgnoreCase("PERIODIC")){
            // For PERIODIC the three values are an interval. For example, 1, 30 and 0 give 5 400
            // 000 ms. The hour stays -1, so the first run comes after one period.
            period = Times.HOUR * hour + Times.MINUTE * minu + Times.SECOND * seco;
        }
        // Time
        else{
            // Otherwise the values are a time of day and the period stays one day.
            timer.setTime(hour, minu, seco);
        }
        timer.setPeriod(period);

        // Week days
        ele = cfg.getChild("week");
        boolean all = Util.isOK(ele.getAttributeValue("all"));
        timer.setAllDaysOfWeek(all);
        // After all weekdays are cleared, only the days marked '1' are turned back on.
        if(!all) calcWeek(ele.getAttributeValue("days"), timer);

        // Month days
        ele = cfg.getChild("month");
        all = Util.isOK(ele.getAttributeValue("all"));
        timer.setAllDaysOfMonth(all);
        if(!all) calcMonth(ele.getAttributeValue("days"), timer);

        return this.scheduleJob(jobName, command, timer);
    }

    /**
     * Utility for scheduleJob(String,ICommand,Element).
     */
    private static final void calcWeek(String str, ATimer timer){
        // Positions 0..6 map Monday..Sunday, e.g. "1111100" selects Monday to Friday. Fewer than 7
        // characters throws ArrayIndexOutOfBoundsException.
        char[] chars = str.toCharArray();
        if (chars[0] == '1')
            timer.setDayOfWeek(Calendar.MONDAY, true);
        if (chars[1] == '1')
            timer.setDayOfWeek(Calendar.TUESDAY, true);
        if (chars[2] == '1')
            timer.setDayOfWeek(Calendar.WEDNESDAY, true);
        if (chars[3] == '1')
            timer.setDayOfWeek(Calendar.THURSDAY, true);
        if (chars[4] == '1')
            timer.setDayOfWeek(Calendar.FRIDAY, true);
        if (chars[5] == '1')
            timer.setDayOfWeek(Calendar.SATURDAY, true);
        if (chars[6] == '1')
            timer.setDayOfWeek(Calendar.SUNDAY, true);
    }

    /**
     * Utility for scheduleJob(String,ICommand,Element).
     */
    private static final void calcMonth(String str, ATimer timer){
        char[] chars = str.toCharArray();
        for(int i=1; i<=31; i++){
            timer.setDayOfMonth(i, chars[i - 1] == '1');
        }
    }

    /**
     * Execute command.
     * @param jobName The job's name.
     * @param command Command to execute.
     * @param period Period beetwen two job's execution in millisecond.
     * @param hour Hour to execute the job (-1 if job executed immediately).
     * @param minu Minute to execute the job (-1 if job executed immediately).
     * @param seco Second to execute the job (-1 if job executed immediately).
     * @param weekDays Weekdays (element i is for Calendar day i + 1,
     * first element is Calendar.SUNDAY).
     * @param monthDays Monthday (first element is for the first day of the month).
     * @throws IllegalArgumentException if arguments are illegal.
     */
    public final Integer scheduleJob(
        String jobName,
        ICommand command,
        long period,
        int hour,
        int minu,
        int seco,
        boolean[] weekDays,
        boolean[] monthDays) throws IllegalArgumentException{

        ATimer timer = new ATimer();
        // A negative period keeps the one-day default. A null array keeps every day of that kind
        // enabled.
        if(period >= 0) timer.setPeriod(period);
        if(hour != -1) timer.setTime(hour, minu, seco);
        if(weekDays != null){
            for(int i=0; i<weekDays.length; i++){
                // Index i maps to Calendar day i + 1, so index 0 is SUNDAY. More than 7 entries
                // throws.
                timer.setDayOfWeek(i + 1, weekDays[i]);
            }
        }
        if(monthDays != null){
            for(int i=0; i<monthDays.length; i++){
                // Index i is month day i + 1. More than 31 entries throws.
                timer.setDayOfMonth(i + 1, monthDays[i]);
            }
        }
        return this.scheduleJob(jobName, command, timer);
    }

    /**
     * Execute job according to timer. Real execution start at the next
     * timetable if the <code>hour</code> argument are not equals to -1,
     * otherwise it starts after one period.
     * @param jobName The job's name. It's used for the JTT name.
     * @param command Command to execute.
     * @param timer Timer to use when other arguments are not equals to -1.
     * @return Job's ID.
     * @throws IllegalArgumentException if it's a periodic job and
     * arguments are illegal or no week day or any month days are selected.
     */
    private final Integer scheduleJob(String jobName, ICommand command,
        ATimer timer) throws IllegalArgumentException{

        timer.check();
        // The copy detaches the scheduled job from later changes to the caller's timer.
        timer = timer.copy();
        JTT jtt = new JTT(command, jobName, timer, this);
        long period = timer.getPeriod();
        long nextTimetable;
        // With no time of day, the first run comes after one period. A zero period then means
        // immediate execution.
        if (timer.getHour() == -1) {
            nextTimetable = period;
        } else {
            // Only hour and minute feed the delay, so the first run falls on second 0 of that
            // minute.
            nextTimetable = calculDelay(timer.getHour(), timer.getMinute());
        }
        TT tt = new TT(jtt);
        Integer jobID = jtt.getID();

        // Registered before scheduling so that cancel, including the one-shot cancel from JTT, can
        // find it.
        all.put(jobID, tt);
        if(period == 0)
            this.timer.schedule(tt, nextTimetable);
        else
            this.timer.schedule(tt, nextTimetable, period);
        return jobID;
    }

    /**
     * Send the JTT to the Scheduler after (delay).
     * @param jobDesc JTT description.
     * @param command Command to execute.
     * @param delai Delai before sending the JTT.
     * @return JTT's ID.
     */
    public final Integer sendJobAfter(
        String jobDesc, ICommand command, long delai){
        // With no timer, the job has no day filter and never cancels itself. It stays listed until
        // cancel is called.
        JTT jtt = new JTT(command, jobDesc, this);
        TT tt = new TT(jtt);
        Integer jobID = jtt.getID();
        all.put(jobID, tt);
        this.timer.schedule(tt, delai);
        return jobID;
    }

    /**
     * Remove scheduled JTT.
     */
    public final void cancel(Integer jobID){
        // An unknown ID is ignored.
        TT tt = all.remove(jobID);
        if(tt != null) tt.cancel();
    }

    /**
     * Suspend/Activate JTT. A JTT suspended is still in the timer but
     * its execution is canceled.
     */
    public final void suspend(Integer jobID, boolean b){
        // The ID must still be registered.
        TT tt = all.get(jobID);
        tt.getJTT().suspendJob(b);
    }

    /**
     * All JTT.
     */
    public final List<Object[]> list(){
        List<Object[]> all = new ArrayList<Object[]>();
        for(Enumeration e = this.all.elements(); e.hasMoreElements();){
            TT tt = (TT)e.nextElement();
            JTT jtt = tt.getJTT();
            Object[] obj = new Object[5];
            obj[0] = jtt.getID();
            obj[1] = jtt.getJobName();
            ATimer timer = jtt.getTimer();
            if(timer != null){
                if(timer.getHour() != -1){
                    // For example, 7, 5 and 0 give "07:05:00". For jobs without a timer, slots 2
                    // and 3 stay null.
                    obj[2] = ShellUtil.lpad(String.valueOf(timer.getHour()),
                        2, '0')
                        + ':' + ShellUtil.lpad(
                        String.valueOf(timer.getMinute()), 2, '0')
                        + ':' + ShellUtil.lpad(
                        String.valueOf(timer.getSecond()), 2, '0');
                }
                else obj[2] = "Immediately";
                obj[3] = new Long(timer.getPeriod());
            }
            if (jtt.isSuspended())
                obj[4] = "Idle";
            else
                obj[4] = "Actif";
            all.add(obj);
        }
        return all;
    }

    /**
     * Calculate delai before the next timetable.
     */
    private static final long calculDelay(int hour, int minu) {
        Calendar benchmark = Calendar.getInstance();
        benchmark.set(Calendar.HOUR_OF_DAY, hour);
        benchmark.set(Calendar.MINUTE, minu);
        benchmark.set(Calendar.SECOND, 0);
        benchmark.set(Calendar.MILLISECOND, 0);
        long millibench = benchmark.getTime().getTime();
        long millinow = System.currentTimeMillis();
        // A target equal to now counts as passed and gives a full day. For example, at 10:00 a
        // 09:30 target yields 23.5 h.
        if(millibench > millinow){
            return millibench - millinow;
        }
        else{
            // This adds a fixed 86 400 000 ms rather than a calendar day.
            return millibench + Times.DAY - millinow;
        }
    }
}
