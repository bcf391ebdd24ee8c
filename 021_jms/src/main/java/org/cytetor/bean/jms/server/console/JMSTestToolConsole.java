/*
 * Runs five checks on the test bean in a fixed order: connection factory, connection, session,
 * queue messaging and topic messaging. Each check writes its label and then its outcome to the
 * servlet response. Every check has its own try block, so a failure is reported and the next check
 * still runs. Thrown exceptions go to standard error and to the page, while the two messaging
 * checks return a code that is mapped to a verdict string.
 */
package org.cytetor.bean.jms.server.console;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.jms.JMSTestToolBean;

public class JMSTestToolConsole {
	public static void service(JMSTestToolBean bean, HttpServlet servlet,
			HttpServletRequest req, HttpServletResponse resp) throws Exception {
		ServletOutputStream out = resp.getOutputStream();

		try {
			out.print("test JNDI ConnectionFactory to JMS broker...");
			bean.testConnectionFactory();
			out.println("[Success]<br/>");
		} catch (Exception ex) {
			ex.printStackTrace();
			dumpException(out, ex);
		}

		try {
			out.print("test JMS Connection...");
			bean.testConnection();
			out.println("[Success]<br/>");
		} catch (Exception ex) {
			ex.printStackTrace();
			dumpException(out, ex);
		}
		
		try {
			out.print("test JMS Session...");
			bean.testSession();
			out.println("[Success]<br/>");
		} catch (Exception ex) {
			ex.printStackTrace();
			dumpException(out, ex);
		}

		try {
			out.print("test JMS Queue Messaging...");
			int res_queue = bean.testQueueConnection();

			// result codes reported by the test bean
			switch (res_queue) {
			case 0:
				out.println("[Success]<br/>");
				break;
			case 2:
				out.println("[Failed] cause : Send Message failed<br/>");
				break;
			case 4:
				out.println("[Failed] cause : Read Message failed<br/>");
				break;
			case 16:
				out.println("[Failed] cause : error : see cytetor log file<br/>");
				break;

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			dumpException(out, ex);
		}

		try {
			out.println("test JMS Topic Messaging...");
			int res_topic = bean.testTopicConnection();

			// Same code-to-verdict mapping as the queue check.
			switch (res_topic) {
			case 0:
				out.println("[Success]<br/>");
				break;
			case 2:
				out.println("[Failed] cause : Send Message failed<br/>");
				break;
			case 4:
				out.println("[Failed] cause : Read Message failed<br/>");
				break;
			case 16:
				out.println("[Failed] cause : error : see cytetor log file<br/>");
				break;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			dumpException(out, ex);
		}
	}

	/**
	 * Starts with "[Failed]" because the check's label was written with print and still waits on
	 * the same line for its outcome.
	 */
	private final static void dumpException(ServletOutputStream p_out,
			Exception p_e) {
		try {
			p_out.println("[Failed]");
			p_out.print(" ");
			p_out.print("<i>");
			p_out.print(p_e.getMessage());
			p_out.println("</i> ");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
