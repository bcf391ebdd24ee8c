/*
 * Defaults and configuration keys for the database handler, plus the maximum lengths UtilDBHandler
 * applies when truncating each column.
 */
package org.cytetor.bean.logger.shared;

import java.util.logging.Level;

public interface ConstDBHandler {

	final String defaultDataSource = "";
	final String defaultLevel = Level.INFO.getName();
	final Integer defaultRetention = new Integer(7);

	final String LOG_DATASOURCE = "datasource";
	final String LOG_RETENTION = "retention";

	final int SZ_MAX_MSG = 300;
	final int SZ_MAX_CLASS = 80;
	final int SZ_MAX_METH = 80;
	/**
	 * The limit for the stack-trace column, applied after the trace is rendered to text.
	 */
	final int SZ_MAX_STACK = 1999;

}
