/*
 * Configuration keys and report column widths for the logger bean.
 */
package org.cytetor.bean.logger.shared;

public interface ConstLogger {

	 final String LOG = "log";
	 final String LOG_LEVEL = "level";

	 /**
	  * Pad widths for the Bean and Enabled columns of the shell reports.
	  */
	 final int SZ_BEAN = 35;
	 final int SZ_ENABLED = 15;

}
