/*
 * Millisecond durations, each built from the previous one; DAY is 86 400 000.
 */
package org.cytetor.bean.scheduler.server.imp;

/**
 * Constants.
 */
public interface Times{
    long SECOND = 1000;
    long MINUTE = SECOND * 60;
    long HOUR   = MINUTE * 60;
    long DAY    = HOUR   * 24;
}
