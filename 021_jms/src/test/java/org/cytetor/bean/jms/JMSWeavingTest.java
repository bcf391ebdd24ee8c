/*
 * Starts an ActiveMQ broker in this JVM with a TCP connector and writes a jndi.properties file
 * into the kernel directory. It then starts the kernel on a module that binds a connection factory
 * and two queues through JNDIResource instances. A sender and reader pair is made for each queue
 * from a template: one unlabelled on cytetor.queue, and one labelled browser on cytetor.browsed.
 * This keeps the reading test and the browsing test on separate queues. Each test calls the beans
 * through MethodProxy objects made by Locator.
 */
package org.cytetor.bean.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.jms.Message;
import javax.jms.ObjectMessage;

import org.apache.activemq.broker.BrokerService;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JMSSender, JMSReader and JMSTestTool on an in-VM ActiveMQ broker whose connection factory and
 * queue JNDIResource binds.
 */
class JMSWeavingTest {

	/**
	 * Filled with a label, the class the reference builds, its address type and its value. The
	 * labels cf, queue and browsed match the jms/cf, jms/queue and jms/browsed names the other
	 * beans use.
	 */
	private static final String RESOURCE = """
			      <instance name="JNDIResource" labl="%s" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/><para><edit name="none"/><para>
			          <namespace name="java:/comp/env/jms"/>
			          <reference className="%s" factory="org.apache.activemq.jndi.JNDIReferenceFactory">
			            <address type="%s" value="%s"/>
			          </reference>
			        </para></para></pointcut>
			        <pointcut name="JNDIContext"/>
			      </instance>
			""";

	/**
	 * Its four %s take the connection factory resource, the two queue resources, and the two
	 * sender and reader pairs.
	 */
	private static final String MODULE = """
			  <universe name="jms" rlvl="5">
			    <schema name="s">
			      <instance name="JNDIContext" vers="1.0"/>
			%s%s    </schema>
			  </universe>
			  <universe name="app" rlvl="10">
			    <schema name="s">
			%s%s      <instance name="JMSTestTool" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/><para><para><row name="jndicontextfactory" valu="jms/cf"/></para></para></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""";

	/**
	 * %1$s is the label of both beans and %2$s the resource name of their queue; the reader also
	 * gets a timeout row of 500.
	 */
	private static final String SENDER_READER = """
			      <instance name="JMSSender" labl="%1$s" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/><para><para>
			          <row name="jndicontextfactory" valu="jms/cf"/><row name="destination" valu="jms/%2$s"/></para></para></pointcut>
			      </instance>
			      <instance name="JMSReader" labl="%1$s" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/><para><para>
			          <row name="jndicontextfactory" valu="jms/cf"/><row name="destination" valu="jms/%2$s"/><row name="timeout" valu="500"/></para></para></pointcut>
			      </instance>
			""";

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		// the host: an ActiveMQ broker in this JVM
		final BrokerService broker = new BrokerService();
		// Non-persistent and without JMX, so the broker keeps messages in memory and registers no
		// MBeans of its own.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://127.0.0.1:19111");
		broker.start();
		// The file goes into the same directory the kernel is started with.
		Files.writeString(new File(dir, "jndi.properties").toPath(),
				"java.naming.factory.initial=org.cytetor.stubs.JavaInitialContextFactory\n"
				+ "java.naming.factory.url.pkgs=org.apache.naming\n");
		KernelModule.start(dir, MODULE.formatted(
				RESOURCE.formatted("cf", "org.apache.activemq.ActiveMQConnectionFactory", "brokerURL",
						"tcp://127.0.0.1:19111"),
				RESOURCE.formatted("queue", "org.apache.activemq.command.ActiveMQQueue", "physicalName", "cytetor.queue")
				+ RESOURCE.formatted("browsed", "org.apache.activemq.command.ActiveMQQueue", "physicalName", "cytetor.browsed"),
				SENDER_READER.formatted("", "queue"), SENDER_READER.formatted("browser", "browsed")));
	}

	private static Object call(String bean, String label, String method, Object... args) throws Exception {
		// Uses the array form of Locator.create, with bean, label and method in one array.
		return ((IMethodProxy<?>) Locator.create("MethodProxy", new Object[] { bean, label, method })).call(args);
	}

	@Test
	void sentObjectIsReadOnce() throws Exception {
		call("JMSSender", "", "sendObject", "hello");
		assertEquals("hello", call("JMSReader", "", "getMessageFromDesination"));
		// The first read took the only message, so a second read, after the reader's timeout,
		// gives null.
		assertNull(call("JMSReader", "", "getMessageFromDesination"));
	}

	@Test
	@SuppressWarnings("unchecked")
	void browsingLeavesTheMessagesQueued() throws Exception {
		call("JMSSender", "browser", "sendObject", "one");
		call("JMSSender", "browser", "sendObject", "two");
		// Dumping twice returns the same two messages in send order, which shows dumpQueue does
		// not consume them.
		for (int i = 0; i < 2; i++) {
			final Vector<Message> queued = (Vector<Message>) call("JMSReader", "browser", "dumpQueue");
			assertEquals(List.of("one", "two"), queued.stream().map(m -> {
				try { return ((ObjectMessage) m).getObject(); } catch (Exception e) { throw new RuntimeException(e); }
			}).toList());
		}
	}

	@Test
	void testToolPassesOnTheBroker() throws Exception {
		// Both checks are expected to return 0 against the running broker.
		assertEquals(0, call("JMSTestTool", "", "testQueueConnection"));
		assertEquals(0, call("JMSTestTool", "", "testTopicConnection"));
	}
}
