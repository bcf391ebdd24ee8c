/*
 * The default level for the output handler, stored as the level's name.
 */
package org.cytetor.bean.logger.shared;

import java.util.logging.Level;

public interface ConstOutputHandler {
	final String defaultLevel = Level.INFO.getName();
}
