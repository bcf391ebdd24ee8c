/*
 * Formats a throwable's stack trace as a string, either its own frames only or everything
 * printStackTrace writes.
 */
package org.cytetor.weaver.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ThrowableUtil
{
	public static final String getStack(Throwable ex)
	{
		// take stack trace informations
		final StackTraceElement[] st = ex.getStackTrace();
		// and put them in a buffer
		final StringBuilder sb = new StringBuilder();
		sb.append(ex).append('\n');
		// Each frame of this throwable gets one tab-indented "at" line; causes are not included.
		for (StackTraceElement i:st) sb.append('\t').append("at ").append(i).append('\n');
		return sb.toString();
	}


	public static final String getFullStack(Throwable ex)
	{
		final StringWriter sWriter = new StringWriter();
		final PrintWriter pWriter = new PrintWriter(sWriter);
		// printStackTrace also writes the cause chain as "Caused by" sections.
		ex.printStackTrace(pWriter);
		try
		{
			pWriter.close();
			sWriter.close();
		}
		catch(Exception ioe){}
		return sWriter.toString();
	}


}
