/*
 * Reads one message at a time from a JMS queue or topic found through JNDI, and can also list a
 * queue's contents without consuming them. postCreate must run first: it takes the destination,
 * timeout and factory names from the configuration element and sets isValid. Each read looks up
 * the factory and destination, opens a connection and a transacted session through initConnection,
 * receives with the configured timeout, commits and closes through closeAll; an ObjectMessage is
 * unwrapped to its payload. getMsgAndPublishEvent hands a non-null result to the injected publish
 * proxy. Connection, session, consumer and subscriber live in fields, so calls on one instance
 * share them.
 */
package org.cytetor.bean.jms;

import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.jms.server.console.JMSReaderConsole;
import org.cytetor.common.editor.EditorUtil;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;
import org.jdom.Element;

/**
 * JMS Broker Reader. You can open either a Queue and a Topic. Parameters
 * Destination: name Timeout: in ms before give up JNDIContextFctory : name
 * 
 */
public class JMSReaderBean{
	/**
	 * Passed as the second argument to publish in getMsgAndPublishEvent, naming the output the
	 * message goes to.
	 */
	private static final String outputName="Message";
	/**
	 * Becomes true only after postCreate has passed every check; getMessageFromDesination refuses
	 * to read while it is false.
	 */
	private boolean isValid = false;
	private String JNDI_CONTEXT_FACTORY;
	private String DESTINATION;
	/**
	 * Used both as the connection's JMS client ID and as the durable subscription name for topics,
	 * so a topic subscription stays tied to this bean's ID.
	 */
	private String CLIENT_ID;
	private String TIMEOUT;
	/**
	 * Receive timeout in milliseconds; 100 whenever the configured value is missing or not an
	 * integer.
	 */
	private int    iTimeout;
	/**
	 * Injected proxy called with (this bean, output name, payload) to publish each message read.
	 */
	@IMethodProxy.DependencyInjectionInfo(desc="publish",param={Object.class,String.class,Object.class})
	public IMethodProxy publish;
	private ConnectionFactory qf;
	private Connection qc;
	private Session ses;
	private MessageConsumer mc;
	private Destination d;
	private Context JNDIContext;
	/**
	 * Set only when the destination is a Topic; being non-null is what selects the
	 * durable-subscriber path when reading.
	 */
	private TopicSubscriber tsus;
	
	/**
	 * Initializer contract implementation. Called at the framework
	 * initialization. Must not be called by others means
	 * 
	 * @param element
	 *            parameters state
	 */
	@MethodInfo(desc = "Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
	public final void postCreate(Element element) throws Exception {
		// One JNDI context is created here and reused by every later lookup in this bean.
		JNDIContext = new InitialContext();
		// A null map means the element carried no parameters, which is fatal for this bean.
		Map<String, String> map = EditorUtil.formToMap(element);
		if (map == null)
			throw new Exception("JMSReader::Bean parameters are missing !");

		DESTINATION = map.get("destination");
		TIMEOUT = map.get("timeout");
		JNDI_CONTEXT_FACTORY = map.get("jndicontextfactory");
		// The framework's metadata ID for this bean instance, turned into a string.
		CLIENT_ID = Bean.getMetadata(this).getID().toString();
		if (JNDI_CONTEXT_FACTORY == null|| JNDI_CONTEXT_FACTORY.isEmpty())
			throw new Exception("JMSReader::JNDI_CONTEXT_FACTORY name is not set : can't get any ContextFactory");
		
		if (DESTINATION == null ||DESTINATION.isEmpty())
			throw new Exception("JMSReader::QUEUE name is not set : can't read any queue");
			
		// Empty or missing timeout becomes "100"; a non-numeric value such as "abc" also ends up
		// as 100 through the catch below.
		if ((TIMEOUT == null)||(TIMEOUT.isEmpty())) {
			Log.warning("JMSReader::timeout is not set : using 100ms as default value");
			TIMEOUT = "100";
		}
		try {iTimeout = Integer.parseInt(TIMEOUT);}
		catch(NumberFormatException n){
			Log.warning("JMSReader::timeout parameter does not contain an integer value : using 100ms as default value");
			iTimeout=100;
		}
		this.isValid = true;
	}

	/**
	 *Export contract implementation. Try to read a message or an Object
	 * message from the broker. If an  ObjectMessage is detected then return the object 
	 * directly
	 * 
	 * @return Message : JMS Message or the object 
	 * @throws Exception : Any Exception
	 * 
	 */
	@Export
	public Object getMessageFromDesination() throws Exception {
		// Any failure closes whatever was opened and rethrows the original exception; a failure
		// while closing is only logged so it does not hide the first one.
		try {
			if ( !this.isValid) {
				closeAll();
				throw new Exception("JMSReader::parameters are invalid");
			}
			
			// Names are resolved under java:/comp/env/, so a configured "jms/CF" is looked up as
			// "java:/comp/env/jms/CF".
			qf = (ConnectionFactory) JNDIContext.lookup("java:/comp/env/" + JNDI_CONTEXT_FACTORY);
	
			if (qf == null){
				throw new Exception("JMSReader::JMS ContextFactory is null : can't get a JMS Connection");
			}
			
			d = (Destination) JNDIContext.lookup("java:/comp/env/" + DESTINATION);
			
			if (d == null) {
				throw new Exception("JMSReader::JMS Destination is null : JNDI lookup failed");
				
			}
			// initConnection relies on qf and d having just been set by the two lookups above.
			initConnection();

			// Now the qc ,session,Ts  and queue should be opened 
			// Try to read a message
			
			Message m =null;
			Object msg= null;
			// The session is transacted, so commit is what removes the received message from the
			// broker; closing without it would roll the receive back.
			if(tsus!=null){
				m = tsus.receive(iTimeout);
				ses.commit();
			}
			else{
				m = mc.receive(iTimeout);
				ses.commit();
				mc.close();
			}
			
			// A null result means nothing arrived within iTimeout milliseconds; the method then
			// returns null.
			if (m == null) {
				Log.info("no message in destination");
				msg=null;
			} else{
				// the message is an objet or a simple stuff
				if (m instanceof ObjectMessage) {
					msg=((ObjectMessage) m).getObject();
				}else{
					msg=m;
				}
			}
			
			closeAll();
			return msg;
		} catch (Exception e) {
			Log.severe("JMSReader::error occured while trying to read a message from broker");
			try {
				closeAll();
			} catch (JMSException ce) {
				Log.warning("JMSReader::error occured while closing the JMS connection");
			}
			throw e;
		}
	}

	/**
	 * Builds connection, session and consumer for the current qf and d: sets the client ID, opens
	 * a transacted session, adds a durable subscriber for a Topic, starts delivery and creates a
	 * consumer.
	 */
	private final void initConnection() throws Exception {
		if (qf == null)
			throw new Exception("JMSReader::JMS ContextFactory is null : can't get a JMS Connection");
		qc = qf.createConnection();
		if(qc==null)
			throw new Exception("JMSReader::JMS Connection is null : createConnection failed");
		// JMS accepts a client ID only right after the connection is created, so this must come
		// before the session is opened.
		qc.setClientID(CLIENT_ID);
		if (this.d == null)
			throw new Exception("JMSReader::JMS Destination is null : JNDI lookup failed");

		if ((this.d instanceof Topic)) {
			Topic t = (Topic) d; 
			ses = qc.createSession(true, Session.AUTO_ACKNOWLEDGE);
			// The durable subscription named CLIENT_ID makes the broker keep topic messages
			// published between two reads for the next call.
			tsus = ses.createDurableSubscriber(t, CLIENT_ID);
		}
		else{
			ses = qc.createSession(true, Session.AUTO_ACKNOWLEDGE);
		}
		if (ses == null) {
			Log.severe("JMSReader::JMS Session is null : createSession failed");
			closeAll();
			throw new Exception("JMSReader::JMS Session is null : createSession failed");
		}
		// Until start is called no message is delivered, so receive would only time out.
		qc.start();     
		mc = ses.createConsumer(d);
	}
	
	//close all jms connection
	private final void closeAll() throws JMSException{
		if(tsus!=null)
			tsus.close();
		if(ses!=null)
			ses.close();
		if(qc!=null){
			qc.stop();
			qc.close();
		}
	}


	/**
	 * The contract implementation of the application portal aspect (AppPortal)
	 * for the Console application
	 */
	@MethodInfo(desc = "The contract implementation of the application portal aspect (AppPortal) for the Console application")
	public final void console(HttpServlet hs, HttpServletRequest hreq,HttpServletResponse hres) throws Exception{
		// Hands this bean and the servlet objects to the reader console, which renders the page.
		JMSReaderConsole.service(this, hs, hreq, hres);
	}
	
	/**
	 * Dump a Queue content.
	 * @return the messages currently in the queue
	 */
	@Export
	public final Vector<Message> dumpQueue() throws Exception{
		// Repeats the lookups itself because dumpQueue can be called without a prior read.
		qf = (ConnectionFactory) JNDIContext.lookup("java:/comp/env/" + JNDI_CONTEXT_FACTORY);
		d = (Destination) JNDIContext.lookup("java:/comp/env/" + DESTINATION);
		// Browsing is a queue feature, so a Topic destination is rejected before any connection is
		// opened.
		if (!(this.d instanceof Queue))
			throw new Exception("JMSReader::destination only could be a Queue");
		initConnection();
		
		QueueBrowser qb = null;
		Message tm = null;
		Queue q = (Queue) d;
		
		try {
		// A browser only looks at messages; nothing is removed from the queue.
		qb = ses.createBrowser(q);
		
		Enumeration msgs = qb.getEnumeration();
		Vector<Message> vmsgs=new Vector<Message>();
		
		if (!(msgs == null) && msgs.hasMoreElements()) {
			while (msgs.hasMoreElements()) {
				tm = (Message) msgs.nextElement();
				vmsgs.add(tm);
			}
		} 
		return vmsgs;
		} finally {
			if (qb != null)
				qb.close();
			closeAll();
		}
	}
	/**
	 * Reads one message; on an empty destination (null result) nothing is published.
	 */
	public void getMsgAndPublishEvent() throws Exception{
		Object msg=getMessageFromDesination();
		if(msg==null)
			return;
		else{
			
			publish.call(new Object[]{this,outputName,msg});
		}
	}
}
