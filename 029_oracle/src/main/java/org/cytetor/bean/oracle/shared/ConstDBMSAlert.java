package org.cytetor.bean.oracle.shared;

/**
 * Keys and names shared by the beans and JobWait. postCreate reads KEY_ALERT_NAME, and publish
 * uses OUTPUT_NAME as its plug name.
 */
public interface ConstDBMSAlert {

	/** Datasource bean's */

	String KEY_DATASOURCE = "datasource";

	/** Alert's name */

	String KEY_ALERT_NAME = "alertname";

	/** factories alert's messages */

	String MSG_ALERT_RUNNING = "0 : DBMSAlertBean is running";

	/**
	 * Each status message starts with a code: 0 means running and 1 means stopped.
	 */
	String MSG_ALERT_STOPED = "1 : DBMSAlertBean is stoped";

	String MSG_WAITONE_RUNNING = "0 : DBMSWaitoneBean is running";

	String MSG_WAITONE_STOPED = "1 : DBMSWaitoneBean is stoped";

	/** beans output plugs' name */

	String OUTPUT_NAME = "out";
}
