/*
 * Holds the shared status messages and the character widths for the shell listing columns. The
 * widths add up to 114 per row.
 */
package org.cytetor.bean.chrono.shared;

public interface ConstChrono {

    public static final String MSG_RUNNING  = "Chronometer is running";
    public static final String MSG_STOPPED  = "Chronometer is stopped";
    public static final String MSG_RESET    = "Chronometer reset";
    
    /**
     * These widths are applied in this order by ChronoShell to both the header and each row.
     */
    public static final int SZ_BEAN = 25; 
    public static final int SZ_METHOD = 20; 
    public static final int SZ_CALL = 6; 
    public static final int SZ_LAST = 23; 
    public static final int SZ_MIN = 10; 
    public static final int SZ_MAX = 10; 
    public static final int SZ_TOTAL = 10; 
    public static final int SZ_AVG = 10; 
}
