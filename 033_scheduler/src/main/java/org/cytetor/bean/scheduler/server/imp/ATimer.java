/*
 * Holds the when-to-run rules of one scheduled task: a repeat period in milliseconds, an optional
 * fixed hour:minute:second, and allow flags for the seven weekdays and the 31 month days. New
 * instances allow every day, repeat daily and have no fixed time, with all time fields at -1.
 * Setters validate ranges and throw IllegalArgumentException, check() rejects a timer whose
 * weekday or month-day set is empty, and copy() gives an independent instance so that later edits
 * to one don't change the other. toString() renders the settings as labelled lines.
 */
package org.cytetor.bean.scheduler.server.imp;

import java.util.Calendar;

/**
 * Timing settings of a SchedulerImp task.
 */
public final class ATimer {
    /**
     * Shared all-true pattern that the constructor copies into each new instance's days array, so
     * a fresh timer allows every month day.
     */
    private static final boolean[] template;

    static {
        template = new boolean[31];
        for (int i = 0; i < template.length; i++)
            template[i] = true;
    }

    /**
     * Index i holds the flag for month day i + 1; it has 31 entries even for shorter months, where
     * days 29 to 31 simply never come up from Calendar.
     */
    private boolean[] days = new boolean[31];
    private boolean mon = true, tue = true, wed = true, thu = true,
                    fri = true, sat = true, sun = true;
    /**
     * The default period is one day: Times.DAY, 86 400 000 ms.
     */
    private long period = Times.DAY;
    /**
     * -1 means no fixed time of day; setTime replaces all three together, and nothing here sets
     * them back to -1.
     */
    private int hour = -1;
    private int minute = -1;
    private int second = -1;

    public ATimer() {
        System.arraycopy(template, 0, days, 0, template.length);
    }

    /**
     * Human reading string.
     */
    public final String toString() {
        StringBuffer ret = new StringBuffer();
        ret.append("Period     : ");
        ret.append(periodAsTime(period));
        ret.append("\n");
        // The three time lines appear only when a time was set, since hour stays -1 otherwise.
        if (hour != -1) {
            ret.append("Hour       : ");
            ret.append(hour);
            ret.append("\n");
            ret.append("Minute     : ");
            ret.append(minute);
            ret.append("\n");
            ret.append("Second    : ");
            ret.append(second);
            ret.append("\n");
        }
        // ANDs all 31 flags, so a single cleared day makes the explicit list below print instead
        // of All.
        boolean allDays = true;
        for (int i = 0; i < days.length; i++)
            allDays &= days[i];
        ret.append("Month Days : ");
        if (allDays) {
            ret.append("All");
        } else {
            // Allowed days are written 1-based, each followed by a dot, so days 1 and 15 give
            // "1.15.".
            for (int i = 0; i < days.length; i++) {
                if (days[i]) {
                    ret.append(i + 1);
                    ret.append('.');
                }
            }
        }
        ret.append('\n');
        ret.append("Week Days  :");
        // When all seven flags are set, the line reads " All"; otherwise each allowed day is
        // appended with a leading space in Monday-to-Sunday order.
        if (mon & tue & wed & thu & fri & sat & sun) {
            ret.append(" All");
        } else {
            if (mon)
                ret.append(" mon");
            if (tue)
                ret.append(" tue");
            if (wed)
                ret.append(" wed");
            if (thu)
                ret.append(" thu");
            if (fri)
                ret.append(" fri");
            if (sat)
                ret.append(" sat");
            if (sun)
                ret.append(" sun");
        }
        return ret.toString();
    }

    /**
     * Human reading period.
     */
    private static final String periodAsTime(long period) {
        // Splits the period into whole hours, minutes and seconds and drops leftover milliseconds;
        // e.g. 5 400 500 ms gives hour 1, minute 30 and second 0, so "01h30m00s".
        int hour = (int)(period / Times.HOUR);
        // The long multiplier keeps hour * Times.HOUR from overflowing int for large periods.
        long hhour = hour * Times.HOUR;
        int minute = (int)((period - hhour) / Times.MINUTE);
        // minute * 60000 fits in int because the remainder below one hour keeps minute at 59 or
        // less.
        int second = (int)((period - hhour - minute * 60000) / Times.SECOND);
        StringBuffer ret = new StringBuffer();
        // Each part is zero-padded to two digits only when below 10, so 100 hours prints as
        // "100h".
        if (hour < 10)
            ret.append('0');
        ret.append(hour);
        ret.append('h');
        if (minute < 10)
            ret.append('0');
        ret.append(minute);
        ret.append('m');
        if (second < 10)
            ret.append('0');
        ret.append(second);
        ret.append('s');
        return ret.toString();
    }

    /**
     * Copy.
     */
    public final ATimer copy() {
        // The defaults from the constructor are all overwritten below; the days array is copied
        // element by element into the new instance's own array rather than shared.
        ATimer ret = new ATimer();
        ret.mon = this.mon;
        ret.tue = this.tue;
        ret.wed = this.wed;
        ret.thu = this.thu;
        ret.fri = this.fri;
        ret.sat = this.sat;
        ret.sun = this.sun;
        System.arraycopy(days, 0, ret.days, 0, days.length);
        ret.period = this.period;
        ret.hour = this.hour;
        ret.minute = this.minute;
        ret.second = this.second;
        return ret;
    }

    /**
     * Check invariant.
     * @throws IllegalArgumentException if no days options are selected.
     */
    public final void check() throws IllegalArgumentException {
        // This passes only when at least one weekday and at least one month day are set. It fails
        // when either set is empty.
        boolean isOK = mon | tue | wed
            | thu | fri | sat | sun;
        boolean anyMonthDay = false;
        for (int i = 0; i < days.length; i++)
            anyMonthDay |= days[i];
        isOK &= anyMonthDay;
        if (!isOK)
            throw new IllegalArgumentException(
                "You must specify at least one day.");
    }

    /**
     * Period.
     */
    public final long getPeriod() {
        return period;
    }

    /**
     * Set period.
     */
    public final void setPeriod(long period) {
        // Stores any long without a range check; a period of 0 is what JTT treats as a single run,
        // after which the job cancels itself.
        this.period = period;
    }

    /**
     * Time to execute.
     */
    public final void setTime(int hour, int minute, int second)
        throws IllegalArgumentException {
        // The checks run in the order hour, minute, second, and the fields are assigned only after
        // all of them pass, so a rejected call leaves the previous time untouched; e.g. (12, 60,
        // 0) fails on the minute with "(60) Minute must be lower than 60.".
        if (hour < 0) {
            throw new IllegalArgumentException("(" + hour
                + ") Hour must be at least equal to 0.");
        }
        if (hour > 23) {
            throw new IllegalArgumentException("(" + hour
                + ") Hour must be lower than 24.");
        }
        if (minute < 0) {
            throw new IllegalArgumentException("(" + minute
                + ") Minute must be at least equal to 0.");
        }
        if (minute > 59) {
            throw new IllegalArgumentException("(" + minute
                + ") Minute must be lower than 60.");
        }
        if (second < 0) {
            throw new IllegalArgumentException("(" + second
                + ") Second must be at least equal to 0.");
        }
        if (second > 59) {
            throw new IllegalArgumentException("(" + second
                + ") Second must be lower than 60.");
        }
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * Hour to execute.
     */
    public final int getHour() {
        // Returns -1 until setTime succeeds; SchedulerImp then starts the job after one period
        // instead of at the next clock time.
        return hour;
    }

    /**
     * Minute to execute.
     */
    public final int getMinute() {
        return minute;
    }

    /**
     * Second to execute.
     */
    public final int getSecond() {
        return second;
    }

    /**
     * A specific weekdays to execute.
     * @param day Calendar day.
     * @throws IllegalArgumentException if day is illegal.
     */
    public final boolean isDayOfWeek(int day)throws IllegalArgumentException{
        // Takes java.util.Calendar DAY_OF_WEEK values, SUNDAY (1) through SATURDAY (7); any other
        // value throws.
        switch (day) {
            case Calendar.MONDAY:
                return mon;
            case Calendar.TUESDAY:
                return tue;
            case Calendar.WEDNESDAY:
                return wed;
            case Calendar.THURSDAY:
                return thu;
            case Calendar.FRIDAY:
                return fri;
            case Calendar.SATURDAY:
                return sat;
            case Calendar.SUNDAY:
                return sun;
            default:
                throw new IllegalArgumentException("Illegal number,"
                    + " see class Calendar.");
        }
    }

    /**
     * All weekdays to execute.
     */
    public final void setAllDaysOfWeek(boolean isOK){
        // Passing false empties the set, so later setDayOfWeek(day, true) calls select exactly
        // those days.
        mon = thu = wed = tue = fri = sat = sun = isOK;
    }

    /**
     * A specific weekdays to execute.
     * @param day Calendar day.
     * @param isOK true to allow execute days.
     * @throws IllegalArgumentException if day is illegal.
     */
    public final void setDayOfWeek(int day, boolean isOK)
        throws IllegalArgumentException {
        // Uses the same Calendar constants as isDayOfWeek; an unknown value throws before any flag
        // changes.
        switch (day) {
            case Calendar.MONDAY:
                mon = isOK;
                break;
            case Calendar.TUESDAY:
                tue = isOK;
                break;
            case Calendar.WEDNESDAY:
                wed = isOK;
                break;
            case Calendar.THURSDAY:
                thu = isOK;
                break;
            case Calendar.FRIDAY:
                fri = isOK;
                break;
            case Calendar.SATURDAY:
                sat = isOK;
                break;
            case Calendar.SUNDAY:
                sun = isOK;
                break;
            default:
                throw new IllegalArgumentException("Illegal day,"
                    + " see class Calendar.");
        }
    }

    /**
     * A specific month days to execute.
     * @param day Month day (first = 1).
     * @throws IllegalArgumentException if day is illegal.
     */
    public final boolean isDayOfMonth(int day) throws IllegalArgumentException {
        // The valid range is 1 to 31, and the 1-based day maps to index day - 1, so day 1 reads
        // days[0].
        if (day > 31)
            throw new IllegalArgumentException("Day number"
                + " cannot exceed 31.");
        if (day < 1)
            throw new IllegalArgumentException("Day number"
                + " must be greater than 0.");
        return days[day - 1];
    }

    /**
     * All month days to execute.
     */
    public final void setAllDaysOfMonth(boolean isOK) {
        // With false the set is empty, and check() fails until some setDayOfMonth(day, true) call
        // adds a day back.
        for (int i = 0; i < days.length; i++)
            days[i] = isOK;
    }

    /**
     * A specific month days to execute.
     * @param day Month day (first = 1.)
     * @param isOK true to allow execute days.
     * @throws IllegalArgumentException if day is illegal.
     */
    public final void setDayOfMonth(int day, boolean isOK)
        throws IllegalArgumentException {
        // Days outside 1 to 31 throw before the array is touched, so callers never see an array
        // index error.
        if (day > 31)
            throw new IllegalArgumentException("Day number cannot"
                + " exceed 31.");
        if (day < 1)
            throw new IllegalArgumentException("Day number"
                + " must be greater than 0.");
        days[day - 1] = isOK;
    }
}
