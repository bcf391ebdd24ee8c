package org.cytetor.bean.logger.server;

import java.util.logging.Logger;

import org.cytetor.framework.object.ILifecycle;

/**
 * A lifecycle used to manage the Logger resource used in the logger context.
 * 
 */
public final class LoggerLifecycle implements ILifecycle<Logger> {
	
	/**
	 * {@inheritDoc}
	 */
	public final Logger fork(Logger resource) {
		// Returns the same Logger, so every fork shares one instance and end has nothing to
		// release.
		return resource;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final void end(Logger resource) {
		
	}

}
