/*
 * Durations in milliseconds. For example, DAY is 86,400,000, which UtilDBHandler uses to turn a
 * retention in days into a cutoff.
 */
package org.cytetor.bean.logger.server.imp;

public interface Times {
	 final long SECOND = 1000;
	 final long MINUTE = 60 * SECOND;
	 final long HOUR = 60 * MINUTE;
	 final long DAY = 24 * HOUR;
}
