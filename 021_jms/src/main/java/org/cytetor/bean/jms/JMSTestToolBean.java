/*
 * Diagnostics for a JMS setup reachable through JNDI. testConnectionFactory, testConnection and
 * testSession build on each other, so a failure points at the step that breaks.
 * testQueueConnection and testTopicConnection each make a round trip: send a text message to a
 * temporary queue or topic, read it back, delete the temporary destination and return an integer
 * code instead of throwing. postCreate only records the factory name, and console hands the bean
 * to JMSTestToolConsole.
 */
package org.cytetor.bean.jms;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.jms.server.console.JMSTestToolConsole;
import org.cytetor.common.editor.EditorUtil;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

public class JMSTestToolBean{

	private String JNDI_CONTEXT_FACTORY;
	/**
	 * Used by the step-by-step connection checks; the round-trip tests log through Log instead.
	 */
	private Logger logger = Logger.getLogger(JMSTestToolBean.class.getName());
	/**
	 * Incremented before each topic test so every test connection gets its own client ID: the bean
	 * ID followed by 1, then 2, and so on.
	 */
	int clientIdSeq = 0;
	/**
	 * Initializer contract implementation. Called at the framework
	 * initialization. Must not be called by others means
	 * 
	 * @param element
	 *            parameters state
	 */
	@MethodInfo(desc = "Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
	public final void postCreate(Element element) throws Exception {
		// Only the presence of parameters is checked here; a missing factory name shows up as an
		// exception on the first test call.
		Map<String, String> map = EditorUtil.formToMap(element);
		if (map == null) {
			throw new Exception("no parameter are defined !!! bean can't work");
		}
		JNDI_CONTEXT_FACTORY = map.get("jndicontextfactory");
	}

	/**
	 * Creates a fresh InitialContext per call and resolves the name under java:/comp/env/.
	 */
	public final ConnectionFactory testConnectionFactory() throws Exception {
		if (JNDI_CONTEXT_FACTORY == null|| JNDI_CONTEXT_FACTORY.isEmpty()) {
			logger.log(Level.SEVERE,"JNDI_CONTEXT_FACTORY name is not set : can't get any ContextFactory");
			throw new Exception("JNDI_CONTEXT_FACTORY name is not set : can't get any ContextFactory");
		}

		InitialContext ic = new InitialContext();
		ConnectionFactory qf = (ConnectionFactory) ic.lookup("java:/comp/env/" + JNDI_CONTEXT_FACTORY);

		if (qf == null) {
			logger.log(Level.SEVERE,"JMS ContextFactory is null : can't get a JMS Connection");
			throw new Exception(getClass().getName()+ "ERROR:JMS ContextFactory is null : can't get a JMS Connection");
		}

		return qf;
	}

	/**
	 * The returned connection is not started; the caller must start and close it.
	 */
	public final Connection testConnection() throws Exception {
		ConnectionFactory cf = testConnectionFactory();
		Connection qc = cf.createConnection();

		if (qc == null) {
			logger.log(Level.SEVERE,"JMS Connection is null : createConnection failed");
			throw new Exception(getClass().getName()+ "ERROR:JMS Connection is null : createConnection failed");
		}

		return qc;
	}

	public final Session testSession() throws Exception {
		Connection qc = testConnection();
		Session ses = qc.createSession(true, Session.AUTO_ACKNOWLEDGE);

		if (ses == null) {
			logger.log(Level.SEVERE,"JMS Session is null : createSession failed");
			throw new Exception(getClass().getName()+ "ERROR:JMS Session is null : createSession failed");
		}

		return ses;
	}

	/**
	 * Opens a transacted session on a connection the caller already owns.
	 */
	private final Session getSession(Connection qc) throws Exception {
		Session ses = qc.createSession(true, Session.AUTO_ACKNOWLEDGE);

		if (ses == null) {
			logger.log(Level.SEVERE, "JMS Session is null : createSession failed");
			throw new Exception(getClass().getName()+ "ERROR:JMS Session is null : createSession failed");
		}

		return ses;
	}

/* Return codes:
 * 0 : test passed
 * 2 : JMS error
 * 4 : test message not read back
 * 16 : bean error
*/
	public final int testQueueConnection() {
		// Declared outside the try so the outer catch can still close it.
		Connection qc = null;
		try {
			qc = testConnection();
			Session ses = getSession(qc);
			qc.start();

			TemporaryQueue q = null;
			TextMessage tm = null;

			// A temporary queue exists only as long as its connection, so a later session on qc
			// can still read it.
			q = ses.createTemporaryQueue();

			try {
				MessageProducer p = ses.createProducer(q);
				tm = ses.createTextMessage("JMS queue test");
				p.send(tm);
				// In a transacted session the message becomes visible to other sessions only after
				// this commit.
				ses.commit();

				p.close();
			} catch (JMSException e) {
				Log.severe("test send message in JMS queue failed");
				e.printStackTrace();

				if (ses != null)
					ses.close();
				if (qc != null) {
					qc.stop();
					qc.close();
				}

				return (2);
			}

			// The read below uses a new session, so the test proves the message left the sending
			// session.
			ses.close();

			try {
				ses = getSession(qc);
				MessageConsumer mc = ses.createConsumer(q);
				// Waits at most 500 ms; a missing message leaves tm null and leads to code 4.
				tm = (TextMessage) mc.receive(500);
				ses.commit();
				// Code 4 covers both no message and a message whose text differs from what was
				// sent.
				if ((tm == null) || (!(tm.getText().equals("JMS queue test")))) {
					Log.severe("test read message in JMS queue failed");

					if (mc != null)
						mc.close();
					if (ses != null)
						ses.close();
					if (qc != null) {
						qc.stop();
						qc.close();
					}

					return (4);
				}
				mc.close();
			} catch (JMSException e) {
				Log.severe("test read message in JMS queue failed");
				Log.severe(e);

				if (ses != null)
					ses.close();
				if (qc != null) {
					qc.stop();
					qc.close();
				}

				return (4);
			}
			
			// delete the test queue
			q.delete();

			ses.close();
			qc.close();

			return (0);
		} catch (Exception e) {
			Log.severe(e);
			if (qc != null) {
				try {
					qc.close();
				} catch (JMSException ce) {
					Log.severe(ce);
				}
			}
		}

		return (16);
	}

	public final int testTopicConnection() {
		Connection qc = null;
		try {
			qc = testConnection();
			IMetadata im = Bean.getMetadata(this);
			// The client ID must be set before the session is created, the first use JMS allows.
			qc.setClientID(im.getID().toString()+(++clientIdSeq));
			Session ses = getSession(qc);
			qc.start();

			TemporaryTopic t = null;
			TextMessage tm = null;

			t = ses.createTemporaryTopic();

			MessageProducer p = ses.createProducer(t);
			// The consumer exists before the send because a topic delivers only to subscribers
			// present at publish time.
			MessageConsumer mc = ses.createConsumer(t);
			
			
			Log.info("temporaty topic name="+t.getTopicName());
			try {
				tm = ses.createTextMessage("JMS topic test");
				Log.info("send message into a topic");
				p.send(tm);
				ses.commit();
				Log.info("send message successfull");
				p.close();
				// up to 3 read attempts
				int attempts = 0;
				// Up to three receives of 500 ms each, so at most about 1.5 s is spent waiting;
				// each receive is committed.
				while(attempts<3){
					tm = (TextMessage) mc.receive(500);
					ses.commit();
					if(tm!=null)
						break;
					else
						++attempts;
				}
				mc.close();
				// Code 4 is returned whether no message arrived or its text differs from "JMS
				// topic test".
				if ((tm == null) || (!(tm.getText().equals("JMS topic test")))) {
					Log.info("TextMessage is null !!!");
					Log.severe("test read message in JMS topic failed");

					if (ses != null)
						ses.close();
					if (qc != null) {
						qc.stop();
						qc.close();
					}

					return (4);
				}
				Log.info("message retrieved from topic");
			} catch (JMSException e) {
				Log.severe("test send message in JMS topic failed");
				Log.severe(e);

				if (mc != null)
					mc.close();
				if (p != null)
					p.close();
				if (ses != null)
					ses.close();
				if (qc != null) {
					qc.stop();
					qc.close();
				}

				return (2);
			}

			// delete the temp topic
			t.delete();

			ses.close();
			qc.stop();
			qc.close();

			return (0);
		} catch (Exception e) {
			Log.severe("error occure while during Topic test");
			Log.severe(e);
			if (qc != null) {
				try {
					qc.close();
				} catch (JMSException ce) {
					Log.severe(ce);
				}
			}
		}

		return (16);
	}

	/**
	 * The contract implementation of the application portal aspect (AppPortal)
	 * for the Console application
	 */
	@MethodInfo(desc = "The contract implementation of the application portal aspect (AppPortal) for the Console application")
	public final void console(HttpServlet portal, HttpServletRequest req,HttpServletResponse res) throws Exception {
		// Delegates the request to the test tool console, passing this bean so the page can run
		// the tests.
		JMSTestToolConsole.service(this, portal, req, res);
	}
}
