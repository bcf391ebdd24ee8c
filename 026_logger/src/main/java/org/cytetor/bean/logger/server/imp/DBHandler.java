/*
 * Stores each loggable record as a database row through UtilDBHandler.insertLog, using the JNDI
 * datasource name given at construction. flush and close have nothing to release, because each
 * publish opens and closes its own connection.
 */
package org.cytetor.bean.logger.server.imp;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.cytetor.bean.logger.shared.UtilDBHandler;

public class DBHandler extends Handler {
	private final String datasource;
	public DBHandler(String datasource) {
		this.datasource = datasource;
	}

	public final String getDataSource() {
		return datasource;
	}

    @Override
    public final void publish(LogRecord rd) {
        if (!isLoggable(rd)) {
        	return;
        }
        UtilDBHandler.insertLog(datasource, rd);
    }

    @Override
    public final void flush() {
    	// Nothing to do
    }

    @Override
    public final void close() throws SecurityException {
    	// Nothing to do
    }
}
