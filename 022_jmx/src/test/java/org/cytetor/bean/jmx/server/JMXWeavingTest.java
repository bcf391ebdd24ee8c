/*
 * Starts the kernel with an HTTP portal on port 18866 and a module where JMXExport registers
 * TestTarget's text field and shout method in the platform MBean server under the domain
 * cytetor.test. JMXListener subscribes TestListener to TestTarget's notifications. Setup waits
 * until the portal answers, then builds the ObjectName of the exported bean. The tests act through
 * the MBean server, directly or over an RMI connector, and read back the Probe beans or follow the
 * portal's JMX console links. Tests share TestTarget's text and TestListener's notes, so each test
 * first resets what it checks.
 */
package org.cytetor.bean.jmx.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.cytetor.bean.jmx.server.imp.MethodCallNotification;
import org.cytetor.bean.jmx.server.imp.ObjectNameFactory;
import org.cytetor.framework.Framework;
import org.cytetor.framework.bean.Bean;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JMXExport and JMXListener woven by the real kernel act on the bean their pointcut targets, and the
 * JMXExport console lists the MBeans and their info.
 */
class JMXWeavingTest {

	/**
	 * JMXListener reaches JMXExport only through its two proxy fields. TestTarget exports the
	 * field text and the method shout, but not whisper. TestListener's onNote is the callback for
	 * notifications from TestTarget with an empty label.
	 */
	private static final String MODULE = """
			  <universe name="jmx" rlvl="10">
			    <schema name="s">
			      <instance name="JMXExport" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><edit name="none"/><para><export domain="cytetor.test"/></para></para></pointcut>
			        <pointcut name="AppPortal"><method name="console"/><para><entry name="JMX"/></para></pointcut>
			      </instance>
			      <instance name="JMXListener" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="domain"><para><proxy name="JMXExport" labl="" meth="getDomain"/></para></field>
			          <field name="addListener"><para><proxy name="JMXExport" labl="" meth="addNotificationListener"/></para></field>
			        </pointcut>
			      </instance>
			    </schema>
			  </universe>
			  <universe name="exported" rlvl="15">
			    <schema name="s">
			      <instance name="TestTarget" vers="1.0">
			        <pointcut name="JMXExport"><field name="text"/><method name="shout"/></pointcut>
			      </instance>
			    </schema>
			  </universe>
			  <universe name="listening" rlvl="20">
			    <schema name="s">
			      <instance name="TestListener" vers="1.0">
			        <pointcut name="JMXListener"><method name="onNote"/><para><listen name="TestTarget" label=""/></para></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""";

	/** Test bean: an exported field and a notification callback. */
	public static class Probe {
		/**
		 * Exported as a read-write attribute of TestTarget.
		 */
		public String text = "old";
		/**
		 * Filled by onNote with each notification type; only TestListener's instance is expected
		 * to receive any.
		 */
		public final List<String> notes = new ArrayList<String>();

		/**
		 * Its parameters match those of a notification listener, handback included.
		 */
		public void onNote(Notification n, Object handback) {
			notes.add(n.getType());
		}

		public String shout(String s) {
			return s.toUpperCase();
		}

		/**
		 * Not selected by the export pointcut, so invoking it through the MBean gives null.
		 */
		public String whisper(String s) {
			return s.toLowerCase();
		}
	}

	private static final int HTTP = 18866;

	private static final HttpClient http = HttpClient.newHttpClient();

	/**
	 * The MBean server JMXExport registers in, since the tests find the exported bean there.
	 */
	private static final MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
	private static ObjectName exported;

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		// KernelModule.portal supplies the portal instances on port 18866, placed ahead of the
		// module.
		KernelModule.start(dir, KernelModule.portal(HTTP) + MODULE);
		assertTrue(Framework.inited());
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				// Only a 200 counts as up; connection errors are swallowed until the 30 second
				// limit.
				if (get("/portal", null).statusCode() == 200) break;
			} catch (Exception e) {
				// not up yet
			}
			assertTrue(System.currentTimeMillis() < end, "Tomcat did not start");
			Thread.sleep(200);
		}
		// The ObjectName of TestTarget with an empty label in the exported domain; the last
		// argument is null.
		exported = ObjectNameFactory.create("cytetor.test", "TestTarget", "", null);
	}

	private static HttpResponse<String> get(String path, String agent) throws Exception {
		HttpRequest.Builder rq = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + HTTP + path));
		// With a null agent the request keeps the client's default User-Agent.
		if (agent != null) rq.header("User-Agent", agent);
		return http.send(rq.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static Probe bean(String name) throws Exception {
		return (Probe) Bean.searchFirst(name, "").getBean();
	}

	@Test
	void exportedAttributesAreTheTargetFields() throws Exception {
		// Reset first, since other tests change text through the MBean.
		bean("TestTarget").text = "old";
		assertEquals("old", mbs.getAttribute(exported, "text"));
		mbs.setAttribute(exported, new Attribute("text", "new"));
		assertEquals("new", bean("TestTarget").text);
	}

	@Test
	void listenerCallsBackThePointcutTarget() throws Exception {
		bean("TestListener").notes.clear();
		mbs.setAttribute(exported, new Attribute("text", "heard"));
		// Setting the attribute notifies the listener with the standard attribute change type,
		// while TestTarget, also a Probe, receives nothing.
		assertEquals(List.of("jmx.attribute.change"), bean("TestListener").notes);
		assertEquals(List.of(), bean("TestTarget").notes);
	}

	@Test
	void operationCallsTheTargetAndNotifiesTheListener() throws Exception {
		bean("TestListener").notes.clear();
		assertEquals("HEY", mbs.invoke(exported, "shout", new Object[] { "hey" }, new String[] { String.class.getName() }));
		// One call of shout sends exactly one METHOD_CALL notification to the listener.
		assertEquals(List.of(MethodCallNotification.METHOD_CALL), bean("TestListener").notes);
		// a method the pointcut did not select is no operation
		assertNull(mbs.invoke(exported, "whisper", new Object[] { "HEY" }, new String[] { String.class.getName() }));
	}

	@Test
	void methodCallNotificationCrossesAConnector() throws Exception {
		// Makes the RMI stub point at the loopback address so that the client connects locally.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		// The URL has no port, so the connector takes a free one; server.getAddress gives the full
		// address to the client.
		JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL("service:jmx:rmi://127.0.0.1"), null, mbs);
		server.start();
		try (JMXConnector client = JMXConnectorFactory.connect(server.getAddress())) {
			BlockingQueue<Notification> heard = new LinkedBlockingQueue<Notification>();
			client.getMBeanServerConnection().addNotificationListener(exported, (n, h) -> heard.add(n), null, null);
			client.getMBeanServerConnection().invoke(exported, "shout", new Object[] { "far" }, new String[] { String.class.getName() });
			Notification n = heard.poll(10, TimeUnit.SECONDS);
			// The remote listener gets the same notification type, and the notification's target
			// is the exported ObjectName.
			assertEquals(MethodCallNotification.METHOD_CALL, n == null ? null : n.getType());
			assertEquals(exported, ((MethodCallNotification) n).getTarget());
		} finally {
			server.stop();
		}
	}

	@Test
	void consoleListsTheMBeanAndItsInfo() throws Exception {
		// The portal page links to the console under the JMX entry name set on JMXExport's
		// AppPortal pointcut.
		Matcher link = Pattern.compile("href=\"([^\"]+)\">JMX</a>").matcher(get("/portal", null).body());
		assertTrue(link.find());
		// Console pages are fetched with this agent string; the list links each MBean to
		// info?beanID=n, relative to the console path.
		String list = get(link.group(1), "UA-XMLHttpRequest").body();
		Matcher info = Pattern.compile("href=\"(info\\?beanID=\\d+)\">" + Pattern.quote(exported.toString()) + "</a>").matcher(list);
		assertTrue(info.find(), list);
		// Whitespace is stripped so that the signature and table checks do not depend on the
		// page's formatting.
		String page = get(link.group(1) + info.group(1), "UA-XMLHttpRequest").body().replaceAll("\\s+", "");
		assertTrue(page.contains("shout(java.lang.Stringp0):java.lang.String") && page.contains("text</td><td>java.lang.String</td>")
			&& page.contains("jmx.attribute.change"), page);
	}
}
