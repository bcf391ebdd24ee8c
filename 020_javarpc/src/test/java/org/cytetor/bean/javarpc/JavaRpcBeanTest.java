/*
 * Starts the kernel with Tomcat on port 18930, JavaRpc bound under /myAppUri, its check proxied to
 * a SimpleAuthenticator that knows one user, and TestShop's getDiscount and echo as services.
 * Setup waits by logging in until Tomcat answers. The tests call through SimpleHttpClient, which
 * must connect before invoke or send. One test also speaks the raw protocol with java.net.http: it
 * POSTs a serialized login to /cytetor-rpc/cytetor-auth, then POSTs a serialized name and argument
 * array to /cytetor-rpc, with the session held in a cookie.
 */
package org.cytetor.bean.javarpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.CookieManager;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.cytetor.client.javarpc.IAsyncCallback;
import org.cytetor.client.javarpc.SimpleHttpClient;
import org.cytetor.client.javarpc.imp.PZip;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JavaRpc woven by the real kernel and bound at /myAppUri to the RequestDispatcher behind the
 * embedded Tomcat, its check proxied to the SimpleAuthenticator, called through the 041 client.
 */
class JavaRpcBeanTest {

	/**
	 * The only user is alice with password secret, and TestShop exposes just two methods, so any
	 * other name is a service that is not found.
	 */
	private static final String MODULE = """
			  <universe name="web" rlvl="10">
			    <schema name="web">
			      <instance name="RequestDispatcher" labl="main" vers="1.0"/>
			      <instance name="SimpleAuthenticator" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><para><user name="alice" pass="secret"/></para></para></pointcut>
			      </instance>
			      <instance name="JavaRpc" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="check"><para><proxy name="SimpleAuthenticator" labl="" meth="check"/></para></field>
			        </pointcut>
			        <pointcut name="RequestDispatcher" labl="main"><method name="service"/><para><uri name="/myAppUri" bind="startwith"/></para></pointcut>
			      </instance>
			%s
			    </schema>
			  </universe>
			  <universe name="services" rlvl="20">
			    <schema name="s">
			      <instance name="TestShop" vers="1.0">
			        <pointcut name="JavaRpc"><method name="getDiscount"/><method name="echo"/></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""".formatted(KernelModule.tomcat(18930));

	/** Test bean: its methods are the services. */
	public static class Shop {
		public Integer getDiscount(Integer amount) {
			// Integer division: 100 gives 10 and 250 gives 25.
			return amount / 10;
		}

		public String echo(String text) {
			return text;
		}
	}

	/** A password of a class of its own: notes when it is read. */
	public static class Note implements Serializable {
		/**
		 * Static and volatile so that a deserialization on a server thread in this JVM would be
		 * visible to the test thread.
		 */
		static volatile boolean read;

		private void readObject(ObjectInputStream in) throws Exception {
			in.defaultReadObject();
			// Set only after defaultReadObject has rebuilt the object, so the flag shows whether a
			// Note was ever deserialized.
			read = true;
		}
	}

	private static final String BASE = "http://127.0.0.1:18930/myAppUri";

	@BeforeAll
	static void start(@TempDir File dir) throws Exception {
		KernelModule.start(dir, MODULE);
		// Tomcat starts on CYTETOR_STARTED, after Server.main has returned
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				// A successful login doubles as the readiness check; only IOException is retried,
				// and any other failure ends setup.
				new SimpleHttpClient(new URL(BASE)).connect("alice", "secret");
				break;
			} catch (java.io.IOException e) {
				assertTrue(System.currentTimeMillis() < end, "Tomcat did not start");
				Thread.sleep(200);
			}
		}
	}

	@Test
	void loggedInClientInvokesAndSends() throws Exception {
		SimpleHttpClient client = new SimpleHttpClient(new URL(BASE));
		client.connect("alice", "secret");
		// invoke waits for the result, while send hands it later to the callback.
		assertEquals(10, client.invoke("getDiscount", 100));
		CompletableFuture<Object> answer = new CompletableFuture<Object>();
		client.send(new IAsyncCallback() {
			public void setResult(Object obj) { answer.complete(obj); }
			// setError also completes the future, so a failure shows up as a mismatch rather than
			// a 10 second timeout.
			public void setError(Exception ex) { answer.complete(ex); }
		}, "getDiscount", 250);
		assertEquals(25, answer.get(10, TimeUnit.SECONDS));
	}

	@Test
	void callsNeedASessionLogin() throws Exception {
		SimpleHttpClient client = new SimpleHttpClient(new URL(BASE));
		// Before connect there is no session user, so the call fails with this message.
		assertEquals("No user defined.", assertThrows(Exception.class, () -> client.invoke("getDiscount", 100)).getMessage());
		// a wrong password opens no session user
		client.connect("alice", "wrong");
		assertThrows(Exception.class, () -> client.invoke("getDiscount", 100));
		// a login reads only the classes of a login and a password
		assertThrows(Exception.class, () -> client.connect("alice", new Note()));
		// The Note password is refused, and Note.read staying false shows it was never
		// deserialized.
		assertFalse(Note.read);
		client.connect("alice", "secret");
		assertEquals("Service not found: getPrice", assertThrows(Exception.class, () -> client.invoke("getPrice", 100)).getMessage());
	}

	@Test
	void largeCallsAndAnswersTravelGzipped() throws Exception {
		// The cookie manager carries the session from the login POST to the call POST.
		HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		http.send(HttpRequest.newBuilder(URI.create(BASE + "/cytetor-rpc/cytetor-auth"))
				.POST(HttpRequest.BodyPublishers.ofByteArray(PZip.serialize(new Object[] { "alice", "secret" }))).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		// Twice PZip.COMPRESS characters long, the size this test treats as a large call and a
		// large answer.
		String text = "x".repeat(PZip.COMPRESS * 2);
		// The request body is gzipped and declared as such, and Accept-Encoding asks for a gzipped
		// answer.
		HttpResponse<byte[]> rs = http.send(HttpRequest.newBuilder(URI.create(BASE + "/cytetor-rpc"))
				.header("Content-Encoding", "gzip").header("Accept-Encoding", "gzip")
				.POST(HttpRequest.BodyPublishers.ofByteArray(PZip.compress(PZip.serialize(new Object[] { "echo", new Object[] { text } }))))
				.build(), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals("gzip", rs.headers().firstValue("Content-Encoding").orElse(null));
		// The answer is unzipped and deserialized by hand to check that it holds the echoed text.
		assertEquals(text, PZip.deserialize(PZip.unCompress(rs.body())));
		// and through the client, both ways
		SimpleHttpClient client = new SimpleHttpClient(new URL(BASE));
		client.connect("alice", "secret");
		assertEquals(text, client.invoke("echo", text));
	}
}
