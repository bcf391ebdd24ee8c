/*
 * Shared scheduler constants: string keys, the two job kind names PERIODIC and TIME, and the
 * column widths that SchedulerShell uses to lay out its job table.
 */
package org.cytetor.bean.scheduler.shared;

public interface ConstSched {
    public final static String TYPE     = "type";
    public final static String WEEK     = "week";
    public final static String MONTH    = "month";
    public final static String VALUE    = "value";
    public final static String HOUR     = "hour";
    public final static String MINU     = "minu";
    public final static String SECO     = "seco";
    public final static String DAYS     = "days";
    public final static String ALL      = "all";

    public final static String PERIODIC = "PERIODIC";
    public final static String TIME     = "TIME";

    /**
     * The five widths add up to 8+40+15+10+10 = 83 characters per table line, before the newline.
     */
    public final static int SZ_ID       = 8;
    public final static int SZ_JOBNAME  = 40;
    public final static int SZ_WHEN     = 15;
    public final static int SZ_PERIOD   = 10;
    public final static int SZ_STATUS   = 10;
}
