/*
 * Lets handler beans attach a Handler to a logger target without depending on its concrete class.
 */
package org.cytetor.bean.logger.server.imp;

import java.util.logging.Handler;

public interface ILogger {
	public void addHandler(Handler h);
}
