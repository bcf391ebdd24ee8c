/*
 * Defaults and configuration keys for the file handler: directory, file name, daily and rotate
 * flags, level and size limit.
 */
package org.cytetor.bean.logger.shared;

import java.util.logging.Level;

public interface ConstFileHandler {

	 final String defaultDirectory = "./logs";
	 final String defaultFile = "log.txt";
	 final String defaultDaily = "no";
	 final String defaultRotate = "yes";
	 final String defaultLevel = Level.INFO.getName();
	 /**
	  * The size limit is in kilobytes, per the key name maxb.
	  */
	 final Integer defaultMaxKBytes = new Integer(250);

	 final String LOG_DIR = "dir";
	 final String LOG_FILE = "file";

	final String LOG_DAIL = "daily";
	final String LOG_ROTA = "rotate";
	final String LOG_MAXB = "maxb";

	 /**
	  * These widths match the ones in ConstLogger.
	  */
	 final int SZ_BEAN = 35;
	 final int SZ_STATUS = 15;
	 final int SZ_ENABLED = 15;
}
