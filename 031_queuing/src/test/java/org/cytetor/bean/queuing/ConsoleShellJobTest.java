/*
 * Writes a full module to cytetor.xml in a temporary folder, boots it with Server.main, and talks
 * to the running kernel through the two servers it starts: the Shell on a raw socket and Tomcat
 * serving the AppPortal. The kernel universe wires the core beans with their Shell and AppPortal
 * pointcuts. The jobs universe adds a queued Logger and an EventProducer publishing on T1, whose
 * shell and portal output the tests match. Startup waits until the shell port accepts a connection
 * and the portal answers 200. Each shell call uses its own connection, and each console check
 * follows an entry's link from the portal page.
 */
package org.cytetor.bean.queuing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cytetor.kernel.Server;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The shell services and the AppPortal consoles of the kernel beans (Queuing, the event service
 * and publisher, Logger and its handlers) through the real kernel, Tomcat and the Shell.
 */
class ConsoleShellJobTest {

	/**
	 * Shell pointcuts list the methods a shell line may name, and AppPortal entries give the link
	 * texts that assertConsole looks up. The Logger's queue starts with 2 threads and size 10. One
	 * test raises the threads to 3, so the portal test checks only the size.
	 */
	private static final String MODULE = """
			<module>
			  <universe name="kernel" rlvl="0">
			    <schema name="core">
			      <instance name="ObjectFactory" vers="1.0"/>
			      <instance name="Context" vers="1.0"><pointcut name="ObjectFactory"/></instance>
			      <instance name="Command" vers="1.0"><pointcut name="ObjectFactory"/></instance>
			      <instance name="MethodProxy" vers="1.0"><pointcut name="ObjectFactory"/></instance>
			      <instance name="Initializer" vers="1.0"/>
			      <instance name="EventBasedProcessing" vers="1.0">
			        <pointcut name="Shell"><method name="listTopics"/></pointcut>
			        <pointcut name="AppPortal"><method name="console"/><para><entry name="Event service"/></para></pointcut>
			      </instance>
			      <instance name="EventHandler" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="register"><para><proxy name="EventBasedProcessing" meth="register"/></para></field>
			        </pointcut>
			      </instance>
			      <instance name="EventPublisher" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="publish"><para><proxy name="EventBasedProcessing" meth="publish"/></para></field>
			        </pointcut>
			        <pointcut name="Shell"><method name="listEventPublishers"/></pointcut>
			        <pointcut name="AppPortal"><method name="console"/><para><entry name="Event publisher"/></para></pointcut>
			      </instance>
			      <instance name="Queuing" vers="1.0">
			        <pointcut name="Shell"><method name="listQueues"/><method name="getQueueInfo"/><method name="setMaxThread"/></pointcut>
			        <pointcut name="AppPortal"><method name="console"/><para><entry name="Queuing"/></para></pointcut>
			      </instance>
			      <instance name="OutputHandler" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/><para><para><log level="INFO"/></para></para></pointcut>
			        <pointcut name="AppPortal"><method name="console"/><para><entry name="Output handler"/></para></pointcut>
			      </instance>
			      <instance name="FileHandler" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><para><log dir="logs-console" file="app.log" daily="no" rotate="yes" maxb="100" level="INFO"/></para></para></pointcut>
			        <pointcut name="Shell"><method name="listHandlers"/></pointcut>
			        <pointcut name="AppPortal"><method name="console"/><para><entry name="File handler"/></para></pointcut>
			      </instance>
			      <instance name="LoggerFactory" vers="1.0">
			        <pointcut name="ObjectFactory"/>
			        <pointcut name="OutputHandler"/>
			      </instance>
			      <instance name="RequestDispatcher" labl="main" vers="1.0"/>
			      <instance name="AppPortal" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/><para><para><appl name="Cytetor" title="Kernel beans"/></para></para></pointcut>
			        <pointcut name="MethodProxy">
			          <field name="getBindingURI"><para><proxy name="RequestDispatcher" labl="main" meth="getBindingURI"/></para></field>
			        </pointcut>
			        <pointcut name="RequestDispatcher" labl="main"><method name="service"/><para><uri name="/portal" bind="startwith"/></para></pointcut>
			      </instance>
			      <instance name="TomcatEngine" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><para><engine baseDir="." httpRoot=".">
			            <logging dir="logs-console" level="INFO"/>
			            <servlet name="cytetor" class="org.cytetor.bean.request.server.imp.BridgeServlet" mapping="/*" loadOnStartup="1"/>
			          </engine></para></para></pointcut>
			        <pointcut name="EventHandler"><method name="startup"><para><topic name="CYTETOR_STARTED"/></para></method></pointcut>
			      </instance>
			      <instance name="TomcatConnector" labl="http" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="addConnector"><para><proxy name="TomcatEngine" labl="" meth="addConnector"/></para></field>
			        </pointcut>
			        <pointcut name="Initializer"><method name="postCreate"/><para><para><connector port="18710" scheme="http"/></para></para></pointcut>
			      </instance>
			      <instance name="Shell" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><para><row name="port" valu="18711"/><row name="charset" valu="UTF-8"/></para></para></pointcut>
			        <pointcut name="EventHandler"><method name="start"><para><topic name="CYTETOR_STARTED"/></para></method></pointcut>
			      </instance>
			    </schema>
			  </universe>
			  <universe name="jobs" rlvl="10">
			    <schema name="s">
			      <instance name="Logger" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/><para><para><log level="INFO"/></para></para></pointcut>
			        <pointcut name="FileHandler"/>
			        <pointcut name="Queuing"><para><queue thread="2" size="10"/></para></pointcut>
			        <pointcut name="EventHandler"><method name="log"><para><topic name="T1"/></para></method></pointcut>
			        <pointcut name="Shell"><method name="listLoggers"/><method name="setEnabled"/></pointcut>
			        <pointcut name="AppPortal"><method name="console"/><para><entry name="Logger"/></para></pointcut>
			      </instance>
			      <instance name="EventProducer" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="publish"><para><proxy name="EventPublisher" meth="publish"/></para></field>
			        </pointcut>
			        <pointcut name="EventPublisher"><para><output name="out"><topic name="T1"/></output></para></pointcut>
			        <pointcut name="Logger"/>
			        <pointcut name="Shell"><method name="publishEvent"/></pointcut>
			      </instance>
			    </schema>
			  </universe>
			</module>
			""";

	/**
	 * One client, reused for every request.
	 */
	private static final HttpClient http = HttpClient.newHttpClient();

	@BeforeAll
	static void start(@TempDir File dir) throws Exception {
		// the file handler appends: lines of an earlier run are dropped first
		Files.deleteIfExists(new File("logs-console/app.log").toPath());
		// Server.main gets the folder that holds this cytetor.xml.
		Files.writeString(new File(dir, "cytetor.xml").toPath(), MODULE);
		Server.main(new String[] { dir.getPath() });
		// Tomcat and the shell start on CYTETOR_STARTED, after Server.main has returned
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// A refused connection throws into the catch, which checks the 30-second deadline and
			// retries every 200 ms; the probe socket is closed at once.
			try (Socket s = new Socket("127.0.0.1", 18711)) {
				// An open shell port is not enough: the loop ends only once the portal also
				// answers 200.
				if (get("/portal", null).statusCode() == 200) break;
			} catch (Exception e) {
				assertTrue(System.currentTimeMillis() < end, "Tomcat or the shell did not start");
				Thread.sleep(200);
			}
		}
	}

	private static HttpResponse<String> get(String path, String agent) throws Exception {
		HttpRequest.Builder rq = HttpRequest.newBuilder(URI.create("http://127.0.0.1:18710" + path));
		// The header is set only when agent is given; assertConsole passes one to fetch a console
		// page.
		if (agent != null) rq.header("User-Agent", agent);
		return http.send(rq.build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * One command per connection: the line ends with a newline, and the reply is everything read
	 * until the shell closes the socket.
	 */
	private static String shell(String line) throws Exception {
		try (Socket s = new Socket("127.0.0.1", 18711)) {
			OutputStream out = s.getOutputStream();
			out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			InputStream in = s.getInputStream();
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void shellAnswersTheBeansServices() throws Exception {
		// A reply starts with a status line, 0 on success, then the listing; here a Logger row
		// followed by 10 and 2.
		assertTrue(shell("listQueues").matches("(?s)0\n.*Logger +10 +2 .*"), shell("listQueues"));
		// the shell hands its words as strings: "3" reaches the int parameter
		assertTrue(shell("setMaxThread Logger 3").startsWith("0\n"));
		// After setMaxThread, getQueueInfo is expected to show 3 threads with the size still at
		// 10; the text must match exactly, down to the final blank line.
		assertEquals("0\nMax Thread : 3\nQueue Size : 10\n\n", shell("getQueueInfo Logger"));
		// T1 is listed with its handler as bean.method, the Logger's log registered through
		// EventHandler.
		assertTrue(shell("listTopics").contains("Topic : T1\n\t\tLogger.log"), shell("listTopics"));
		assertTrue(shell("listEventPublishers").contains("Bean : EventProducer\n\tOutput Name: out\n\t\tT1"), shell("listEventPublishers"));
		assertTrue(shell("listHandlers").contains("File Name : app.log"), shell("listHandlers"));
		// The Logger is listed at INFO, with EventProducer followed by true.
		assertTrue(shell("listLoggers").matches("(?s)0\nLogger \\[Logger\\]\nLevel : INFO\n.*EventProducer +true.*"), shell("listLoggers"));
		// publishEvent sends its word on T1 through EventProducer's output. The Logger hears T1
		// and writes the event to app.log on another thread, hence the poll.
		assertTrue(shell("publishEvent shelled").startsWith("0\n"));
		File log = new File("logs-console/app.log");
		long end = System.currentTimeMillis() + 5000;
		while (!(log.exists() && Files.readString(log.toPath()).contains("shelled")) && System.currentTimeMillis() < end) Thread.sleep(50);
		assertTrue(Files.readString(log.toPath()).contains("received an event on topic(T1)"));
		// Kept last in the test, since it turns off the Logger's advice on EventProducer.
		assertTrue(shell("setEnabled EventProducer false").contains("advice on bean (EventProducer) disabled"));
	}

	@Test
	void portalShowsTheBeansConsoles() throws Exception {
		// The portal page is fetched once, and each console is reached through the link found in
		// it.
		String portal = get("/portal", null).body();
		assertConsole(portal, "Event service", "T1", "Logger.log");
		assertConsole(portal, "Event publisher", "EventProducer", "out", "T1");
		assertConsole(portal, "Queuing", "Logger", "10");
		assertConsole(portal, "Logger", "EventProducer", "INFO");
		assertConsole(portal, "File handler", "app.log", "Logger");
		// The Output handler console is expected to list LoggerFactory, the bean woven with an
		// OutputHandler pointcut.
		assertConsole(portal, "Output handler", "LoggerFactory", "INFO");
	}

	private static void assertConsole(String portal, String entry, String... texts) throws Exception {
		// Matches a link under /portal/ made of digits and ~ whose text is exactly the entry name;
		// group 1 is the path to fetch.
		Matcher m = Pattern.compile("href=\"(/portal/[0-9~]+/)\">" + entry + "<").matcher(portal);
		assertTrue(m.find(), entry + " missing in " + portal);
		// a console page, as the portal's script loads it
		String page = get(m.group(1), "UA-XMLHttpRequest").body();
		// Each text must stand whole: it is preceded by > or a newline and followed by <, so T1
		// would not match inside T10.
		for (String text : texts) assertTrue(page.matches("(?s).*[>\\n]" + text + "<.*"), text + " missing in the " + entry + " console: " + page);
	}
}
