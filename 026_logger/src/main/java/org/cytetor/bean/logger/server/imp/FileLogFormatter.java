/*
 * Formats a record as one text line: timestamp, level, optional thread id, optional source class,
 * then the message. A stack trace follows when the record carries a throwable.
 */
package org.cytetor.bean.logger.server.imp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import org.cytetor.framework.context.Log;

public class FileLogFormatter extends Formatter {

    static final String NL = System.getProperty("line.separator");
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

    @Override
    public final String format(LogRecord lr) {
    	String lvel = lr.getLevel().getName();
    	String msg = lr.getMessage();
    	long date = lr.getMillis();
    	int thid = lr.getThreadID();
    	String src = lr.getSourceClassName();
    	Throwable stack = lr.getThrown();

        StringBuilder b = new StringBuilder();
        String ts;
        // One static SimpleDateFormat is shared by every instance and thread. SimpleDateFormat is
        // not thread-safe, so each use locks it.
        synchronized (sdf) {
            ts = sdf.format(new Date(date));
        }
        b.append(ts).append('.').append(lvel);
        // A negative thread id leaves out the whole ".id" part.
        if (thid >= 0) {
            b.append('.');
            // Pads single-digit ids to two characters, so thread 7 prints as "07" and thread 12 as
            // "12".
            if (thid < 10) {
            	b.append("0");
            }
            b.append(thid);
        }
        if (src != null) {
            b.append("(").append(src).append(") ");
        } else {
        	b.append(' ');
        }
    	b.append(msg);
        b.append("\n");
        if (stack != null) {
        	b.append(NL);
        	b.append("\t-- ");
        	b.append(Log.getStack(stack));
        }

        return b.toString();
    }
}
