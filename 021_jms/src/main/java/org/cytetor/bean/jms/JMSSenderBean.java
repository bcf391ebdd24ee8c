/*
 * Sends a serializable object as a JMS ObjectMessage to a destination found through JNDI.
 * postCreate reads the factory and destination names from the configuration element and sets
 * isValid. Each sendObject call looks up the factory, opens a connection and a transacted session
 * via initConnection, looks up the destination, sends, commits and closes through closeAll. An
 * invalid configuration, a non-serializable object or a null lookup result is logged and the call
 * returns without sending; other exceptions are logged, resources closed and the exception
 * rethrown.
 */
package org.cytetor.bean.jms;

import java.io.Serializable;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.cytetor.common.editor.EditorUtil;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

/**
 * Generic JMSSender Bean class. Parameters:
 * jndicontextfactory=name destination=name
 * 
 */
public class JMSSenderBean {
	/**
	 * if parameters are valid (set properly)
	 */
	private boolean isValid = false;
	private String JNDI_CONTEXT_FACTORY;
	/**
	 * postCreate rejects null here; unlike the factory name, an empty string is accepted.
	 */
	private String DESTINATION_WRITER;
	private ConnectionFactory qf;
	private Connection qc;
	private Session ses;
	private Context JNDIContext;

	/**
	 * Initializer contract implementation. Called at the framework
	 * initialization. Must not be called by others means
	 * 
	 * @param element
	 *            parameters state
	 */
	@MethodInfo(desc = "Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
	public final void postCreate(Element element) throws Exception {
		// Every exception is printed and rethrown so the framework still sees the initialization
		// failure.
		try {
			JNDIContext = new InitialContext();
			Map<String, String> map = EditorUtil.formToMap(element);

			if (map == null) {
				Log.severe("Bean parameters are missing !");
				throw new Exception("Bean parameters are missing !");
			}
			JNDI_CONTEXT_FACTORY = map.get("jndicontextfactory");
			DESTINATION_WRITER = map.get("destination");

			if (JNDI_CONTEXT_FACTORY == null|| JNDI_CONTEXT_FACTORY.isEmpty()) {
				Log.severe("JNDI_CONTEXT_FACTORY name is not set : can't get any ContextFactory");
				throw new Exception("JNDI_CONTEXT_FACTORY name is not set : can't get any ContextFactory");
			}
			Log.info(JNDI_CONTEXT_FACTORY);
			if (DESTINATION_WRITER == null) {
				Log.severe("DESTINATION name is not set : can't read any destination");
				throw new Exception("DESTINATION name is not set : can't read any destination");
			}
			this.isValid = true;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Export contract implementation. Store the input object into the JMS destination
	 * 
	 * @param obj
	 *            the object to send
	 */
	@Export
	public void sendObject(Object obj) throws Exception {
		try {
			Log.info("receive event to send an objet to a broker...");
			if (!this.isValid) {
				Log.severe("parameters are invalid");
				closeAll();
				return;
			}
			// check if object to send is serializable
			if (!Serializable.class.isAssignableFrom(obj.getClass())) {
				Log.severe("Object to send is not serializable : can't send Message to JMS Broker");
				closeAll();
				return;
			}
			
			// Resolved under java:/comp/env/, so a configured "jms/CF" becomes
			// "java:/comp/env/jms/CF".
			qf = (ConnectionFactory) JNDIContext.lookup("java:/comp/env/" + JNDI_CONTEXT_FACTORY);
			
			if (qf == null) {
				Log.severe("JMS ContextFactory is null : can't get a JMS Connection");
				return;
			}
			// The connection is opened before the destination lookup, which is why a null
			// destination below still needs closeAll.
			initConnection();
			Destination d = (Destination) JNDIContext.lookup("java:/comp/env/" + DESTINATION_WRITER);
			if (d == null) {
				Log.severe("JMS Destination is null : JNDI lookup failed");
				closeAll();
				return;
			}
			
			Log.info("send to Broker...");
			ObjectMessage om= ses.createObjectMessage((Serializable) obj);
			om.setJMSTimestamp(System.currentTimeMillis());
			MessageProducer p = ses.createProducer(d);
			p.send(om);
			// The session is transacted, so the message reaches the destination only on this
			// commit; closing first would discard it.
			ses.commit();
			closeAll();
			Log.info("[OK]");
		} catch (Exception e) {
			e.printStackTrace();
			Log.severe("Error while trying to send a Message to JMS Broker"+ Log.getStack(e));
			try {
				closeAll();
			} catch (JMSException ce) {
				Log.severe("Error while closing JMS resources" + Log.getStack(ce));
			}
			throw e;
		}
	}

	/**
	 * Opens a connection and a transacted session and starts the connection; both are stored in
	 * fields for sendObject and closeAll.
	 */
	private final void initConnection() throws Exception {
		qc = qf.createConnection();
		if(qc==null){
			Log.severe("JMS Connection is null : createConnection failed");
			return;
		}

		ses = qc.createSession(true, Session.AUTO_ACKNOWLEDGE);
		if (ses == null) {
			Log.severe("JMS Session is null : createSession failed");
			closeAll();
			throw new Exception("JMS Session is null : createSession failed");
		}
		qc.start();
	}
	
	//close all jms connection
	private final void closeAll() throws JMSException{
		if(this.ses!=null){
			this.ses.close();
		}
		if(qc!=null){
			qc.stop();
			qc.close();
		}
	}
}
