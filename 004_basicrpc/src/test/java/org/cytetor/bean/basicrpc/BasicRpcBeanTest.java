/*
 * Starts the kernel with an embedded Tomcat on port 18920 whose RequestDispatcher routes /basicrpc
 * to BasicRpc. Security is on and logins are checked through a proxy to a SimpleAuthenticator
 * holding alice/secret. A TestCalc bean exposes add as the service calc.add and remember under its
 * method name. Calls go through SimpleBasicClient with a Sender built on java.net.http, which
 * posts the encoded data and reports any non-200 status as a failure. Each client() has its own
 * CookieManager, so a login belongs to that one client only.
 */
package org.cytetor.bean.basicrpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Vector;

import org.cytetor.client.basicrpc.IAsyncCallback;
import org.cytetor.client.basicrpc.Sender;
import org.cytetor.client.basicrpc.SimpleBasicClient;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * BasicRpc woven by the real kernel and bound to the RequestDispatcher behind the embedded Tomcat,
 * its check proxied to the SimpleAuthenticator, called through the 040 client whose Sender posts
 * over HTTP and keeps the session cookie.
 */
class BasicRpcBeanTest {

	private static final String MODULE = """
			  <universe name="web" rlvl="10">
			    <schema name="web">
			      <instance name="RequestDispatcher" labl="main" vers="1.0"/>
			      <instance name="SimpleAuthenticator" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><para><user name="alice" pass="secret"/></para></para></pointcut>
			      </instance>
			      <instance name="BasicRpc" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="check"><para><proxy name="SimpleAuthenticator" labl="" meth="check"/></para></field>
			        </pointcut>
			        <pointcut name="Initializer"><method name="postCreate"/><para><para><security enabled="yes"/></para></para></pointcut>
			        <pointcut name="RequestDispatcher" labl="main"><method name="service"/><para><uri name="/basicrpc" bind="startwith"/></para></pointcut>
			      </instance>
			%s
			    </schema>
			  </universe>
			  <universe name="services" rlvl="20">
			    <schema name="s">
			      <instance name="TestCalc" vers="1.0">
			        <pointcut name="BasicRpc"><method name="add"><para><service name="calc.add"/></para></method><method name="remember"/></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""".formatted(KernelModule.tomcat(18920));

	/** Test bean: its methods are the services. */
	public static class Calc {
		/**
		 * Static so that the test can read what the woven instance received; a Vector so that adds
		 * are synchronized.
		 */
		static final List<String> remembered = new Vector<String>();

		public Integer add(Integer a, Integer b) {
			return a + b;
		}

		public void remember(String text) {
			remembered.add(text);
		}
	}

	/** The last answer a callback got: the decoded value, or the failure's message. */
	private static final class Answer implements IAsyncCallback {
		/**
		 * Overwritten by every callback, so one Answer is reused and each assertion reads the
		 * latest outcome; the Sender here calls back before send returns.
		 */
		Object value;

		public void onSuccess(Object data) {
			value = data;
		}

		public void onFailure(Throwable exception) {
			// Only the message is kept, which is why failures are compared as strings such as
			// "java.lang.Exception: No user defined.".
			value = exception.getMessage();
		}
	}

	/** The caller's Sender: a POST of the encoded data, its session kept by a cookie manager. */
	private static SimpleBasicClient client() throws Exception {
		HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		Sender sender = (url, data, cb) -> {
			// A null payload is posted as an empty body.
			HttpResponse<String> rs = http.send(HttpRequest.newBuilder(URI.create(url))
					.POST(HttpRequest.BodyPublishers.ofString(data == null ? "" : data.toString())).build(),
					HttpResponse.BodyHandlers.ofString());
			// Only status 200 counts as success; otherwise the first line of the body, or an empty
			// string for an empty body, becomes the failure's message.
			if (rs.statusCode() == 200) cb.onSuccess(rs.body());
			else cb.onFailure(new Exception(rs.body().lines().findFirst().orElse("")));
		};
		return new SimpleBasicClient("http://127.0.0.1:18920/basicrpc", sender);
	}

	@BeforeAll
	static void start(@TempDir File dir) throws Exception {
		KernelModule.start(dir, MODULE);
		// Tomcat starts on CYTETOR_STARTED, after Server.main has returned
		long end = System.currentTimeMillis() + 30000;
		// The loop stops at the first answer of either kind; an unauthenticated calc.add answers
		// with a failure, which is enough to show Tomcat is up. An IOException means nothing is
		// listening yet, and the 30-second deadline fails the setup.
		for (Answer a = new Answer(); a.value == null; Thread.sleep(200)) {
			assertTrue(System.currentTimeMillis() < end, "Tomcat did not start");
			try {
				client().send("calc.add", new Object[] { 1, 1 }, a);
			} catch (java.io.IOException e) {
				// not up yet
			}
		}
	}

	@Test
	void connectedClientCallsSendsBatchAndDisconnects() throws Exception {
		SimpleBasicClient client = client();
		Answer a = new Answer();
		client.connect("alice", "secret", a);
		// A good login answers true, and the session cookie then authenticates this client's later
		// calls.
		assertEquals(Boolean.TRUE, a.value);
		client.send("calc.add", new Object[] { 40, 2 }, a);
		assertEquals(42, a.value);
		// addBatch only queues the calls; sendBatch sends them, and they reach remember in the
		// order they were added.
		client.addBatch("remember", new Object[] { "one" });
		client.addBatch("remember", new Object[] { "two" });
		client.sendBatch(a);
		assertEquals(List.of("one", "two"), Calc.remembered);
		client.log("INFO", "from the client", null);
		// After disconnect the session has no user again, so the same add is refused.
		client.disconnect(a);
		client.send("calc.add", new Object[] { 40, 2 }, a);
		assertEquals("java.lang.Exception: No user defined.", a.value);
	}

	@Test
	void refusesCallsWithoutLoginAndAWrongPassword() throws Exception {
		SimpleBasicClient client = client();
		Answer a = new Answer();
		client.send("calc.add", new Object[] { 40, 2 }, a);
		assertEquals("java.lang.Exception: No user defined.", a.value);
		// A wrong password leaves the client logged out, as the next send shows.
		client.connect("alice", "wrong", a);
		assertEquals("java.lang.Exception: Not a valid user: alice", a.value);
		client.send("calc.add", new Object[] { 40, 2 }, a);
		assertEquals("java.lang.Exception: No user defined.", a.value);
		// a known user still finds an unknown service refused
		client.connect("alice", "secret", a);
		client.send("calc.sub", new Object[] { 40, 2 }, a);
		assertEquals("java.lang.Exception: Service not found: calc.sub", a.value);
	}
}
