/*
 * Renders the messages returned by the bean's queue dump as HTML on the servlet response: first a
 * count heading, then one numbered header block per message with ID, timestamp, expiration,
 * priority, delivery mode and type. If the dump throws, only the exception message is written, in
 * italics, and nothing else follows. String header fields pass through escapeHtml before being
 * printed.
 */
package org.cytetor.bean.jms.server.console;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.jms.Message;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.jms.JMSReaderBean;

public class JMSReaderConsole {

	public final static void service(JMSReaderBean bean, HttpServlet servlet, HttpServletRequest req,
			HttpServletResponse resp) throws Exception {
		ServletOutputStream out = resp.getOutputStream();

		Vector v = null;

		try {
			v = bean.dumpQueue();
		} catch (Exception e) {
			dumpException(out, e);
			// Returning is required because v is still null here, and carrying on would fail at
			// v.size().
			return;
		}
		out.println("<h2> Number of messages : " + v.size() + "</h2><br/>");
		
		// Numbering is 1-based, so the third message prints "3:Message header".
		int numMessage = 1;

		if (v.size() > 0) {
			for (Iterator iter = v.iterator(); iter.hasNext();) {

				Message message = (Message) iter.next();

				out.println("<h2> " + numMessage + ":Message header<br/></h2>");

				// Default-locale date-time style; the same formatter serves both the timestamp and
				// the expiration.
				DateFormat formatter = DateFormat.getDateTimeInstance();

				out.println("<dd>ID=" + escapeHtml(message.getJMSMessageID()) + "</dd>");

				out.println("<dd>Date=" + formatter.format(new Date(message.getJMSTimestamp())) + "</dd>");

				// In JMS an expiration of 0 means the message never expires, so it is reported as
				// text rather than formatted as the epoch.
				if (0 != message.getJMSExpiration()) {
					out.println("<dd>Expiration="
							+ formatter.format(new Date(message.getJMSExpiration())) + "</dd>");
				} else {
					out.println("<dd>Expiration=no delay</dd>");
				}

				out.println("<dd>Priority=" + message.getJMSPriority() + "</dd>");

				// Printed as the raw JMS constant: 2 for persistent, 1 for non-persistent.
				out.println("<dd>Delivery=" + message.getJMSDeliveryMode() + "</dd>");

				out.println("<dd>Type=" + escapeHtml(message.getJMSType()) + "</dd><br/>");

				numMessage++;
			}
		}
	}

	/**
	 * A null input returns null, which string concatenation prints as "null". For example, "a<b"
	 * becomes "a&lt;b".
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		// Initial capacity equals the input length; each entity added grows the buffer beyond it.
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * An IOException while writing is only printed to standard error, so the caller simply returns
	 * without a second failure.
	 */
	private final static void dumpException(ServletOutputStream p_out,
			Exception p_e) {
		try {
			p_out.print("<i>");
			p_out.print(p_e.getMessage() + "<br/>");
			p_out.println("</i>");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
