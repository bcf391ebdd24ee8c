/*
 * Starts the kernel with a portal on port 18864 and a JVM instance whose Initializer para holds
 * two properties, then checks them both in System and on the console. weave polls /portal every
 * 200 ms for up to 30 seconds until it answers with 200. The test follows the portal link labelled
 * JVM with the user agent UA-XMLHttpRequest and looks for both property cells in the page once all
 * whitespace is removed.
 */
package org.cytetor.bean.jvm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JVM bean woven by the real kernel sets the properties of its Initializer para, and its
 * AppPortal console lists them with the other system properties.
 */
class JVMJobTest {

	private static final int HTTP = 18864;

	private static final String MODULE = """
			  <universe name="jvm" rlvl="10">
			    <schema name="s">
			      <instance name="JVM" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/><para><edit name="x"/><para>
			          <property name="jvmjob.color" value="blue"/><property name="jvmjob.size" value="42"/>
			        </para></para></pointcut>
			        <pointcut name="AppPortal"><method name="console"/><para><entry name="JVM"/></para></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""";

	private static final HttpClient http = HttpClient.newHttpClient();

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		KernelModule.start(dir, KernelModule.portal(HTTP) + MODULE);
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				// Connection errors while the server starts are swallowed; only the deadline ends
				// the wait with a failure.
				if (get("/portal", null).statusCode() == 200) break;
			} catch (Exception e) {
				// not up yet
			}
			assertTrue(System.currentTimeMillis() < end, "Tomcat did not start");
			Thread.sleep(200);
		}
	}

	private static HttpResponse<String> get(String path, String agent) throws Exception {
		HttpRequest.Builder rq = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + HTTP + path));
		if (agent != null) rq.header("User-Agent", agent);
		return http.send(rq.build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void propertiesAreSetAndShownOnTheConsole() throws Exception {
		assertEquals("blue", System.getProperty("jvmjob.color"));
		assertEquals("42", System.getProperty("jvmjob.size"));
		// The group captures the href of the anchor whose text is exactly JVM.
		Matcher link = Pattern.compile("href=\"([^\"]+)\">JVM</a>").matcher(get("/portal", null).body());
		assertTrue(link.find());
		String console = get(link.group(1), "UA-XMLHttpRequest").body().replaceAll("\\s+", "");
		assertTrue(console.contains("jvmjob.color</td><td>blue</td>") && console.contains("jvmjob.size</td><td>42</td>"), console);
	}
}
