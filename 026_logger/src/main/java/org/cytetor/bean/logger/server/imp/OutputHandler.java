/*
 * Prints only the raw message of each loggable record, one per line, with no level, time or
 * formatter applied. It flushes after every record so output appears at once. close leaves the
 * underlying writer open.
 */
package org.cytetor.bean.logger.server.imp;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class OutputHandler extends Handler {
	private final PrintWriter pw;
	public OutputHandler(OutputStream os) {
		this(new PrintWriter(os));
	}
	public OutputHandler(PrintWriter pw) {
		this.pw = pw;
	}

    @Override
    public final void publish(LogRecord rd) {
        if (!isLoggable(rd)) {
        	return;
        }
        pw.println(rd.getMessage());
        pw.flush();
    }

    @Override
    public final void flush() {
        pw.flush();
    }

    @Override
    public final void close() throws SecurityException {
    	// Nothing to do
    }
}
