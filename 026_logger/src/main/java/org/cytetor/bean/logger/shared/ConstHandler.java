/*
 * Configuration keys shared by the handler beans.
 */
package org.cytetor.bean.logger.shared;

public interface ConstHandler {

	 final String LOG = "log";
	 final String LOG_LEVEL = "level";

}
