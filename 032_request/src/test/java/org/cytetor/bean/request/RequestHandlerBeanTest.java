/*
 * Starts the kernel with two universes: the first weaves a RequestDispatcher labelled main, a
 * SimpleAuthenticator seeded with one user, and a Base64Authenticator whose check field is a proxy
 * to SimpleAuthenticator.check; the second binds seven Page instances to URIs by exact, startwith,
 * endwith and match. The module text is completed with an embedded Tomcat configuration that maps
 * every path to BridgeServlet, with DefaultServlet as the fallback. Each test sends real HTTP
 * requests to port 18910 through get, and a response body names the label of the Page that
 * answered.
 */
package org.cytetor.bean.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.framework.bean.Bean;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The RequestDispatcher "main" and the Base64Authenticator woven by the real kernel, behind the
 * embedded Tomcat's BridgeServlet: one test page per binding kind, and one page whose service is
 * guarded by HTTP Basic, checked by the SimpleAuthenticator.
 */
class RequestHandlerBeanTest {

	/**
	 * The password open:sesame contains a colon on purpose, so that the last test can check that
	 * only the first colon splits user from password.
	 */
	private static final String MODULE = """
			  <universe name="web" rlvl="10">
			    <schema name="web">
			      <instance name="RequestDispatcher" labl="main" vers="1.0"/>
			      <instance name="SimpleAuthenticator" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><para><user name="alice" pass="open:sesame"/></para></para></pointcut>
			      </instance>
			      <instance name="Base64Authenticator" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="check"><para><proxy name="SimpleAuthenticator" labl="" meth="check"/></para></field>
			        </pointcut>
			      </instance>
			%s
			    </schema>
			  </universe>
			  <universe name="pages" rlvl="20">
			    <schema name="s">
			      <instance name="TestPage" labl="exact" vers="1.0">
			        <pointcut name="RequestDispatcher" labl="main"><method name="service"/><para><uri name="/exact" bind="exact"/></para></pointcut>
			      </instance>
			      <instance name="TestPage" labl="start" vers="1.0">
			        <pointcut name="RequestDispatcher" labl="main"><method name="service"/><para><uri name="start" bind="startwith"/></para></pointcut>
			      </instance>
			      <instance name="TestPage" labl="end" vers="1.0">
			        <pointcut name="RequestDispatcher" labl="main"><method name="service"/><para><uri name=".end" bind="endwith"/></para></pointcut>
			      </instance>
			      <instance name="TestPage" labl="match" vers="1.0">
			        <pointcut name="RequestDispatcher" labl="main"><method name="service"/><para><uri name="/mid/" bind="match"/></para></pointcut>
			      </instance>
			      <instance name="TestPage" labl="deeper" vers="1.0">
			        <pointcut name="RequestDispatcher" labl="main"><method name="service"/><para><uri name="/start/x" bind="startwith"/></para></pointcut>
			      </instance>
			      <instance name="TestPage" labl="plus" vers="1.0">
			        <pointcut name="RequestDispatcher" labl="main"><method name="service"/><para><uri name="/a+b" bind="exact"/></para></pointcut>
			      </instance>
			      <instance name="TestPage" labl="secure" vers="1.0">
			        <pointcut name="RequestDispatcher" labl="main"><method name="service"/><para><uri name="/secure" bind="startwith"/></para></pointcut>
			        <pointcut name="Base64Authenticator"><method name="service"/></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""".formatted(KernelModule.tomcat(18910,
			"<servlet name=\"cytetor\" class=\"org.cytetor.bean.request.server.imp.BridgeServlet\" mapping=\"/*\" loadOnStartup=\"1\"/>"
			+ "<servlet name=\"default\" class=\"org.apache.catalina.servlets.DefaultServlet\" mapping=\"/\" loadOnStartup=\"1\"/>"));

	/** Test bean: answers with its instance label. */
	public static class Page {
		/**
		 * All TestPage instances share this code; it tells them apart by printing the label from
		 * the bean's own metadata.
		 */
		public void service(HttpServlet servlet, HttpServletRequest req, HttpServletResponse res) throws Exception {
			res.setContentType("text/plain");
			res.getWriter().print("page " + Bean.getMetadata(this).getLabel());
		}
	}

	private static final HttpClient http = HttpClient.newHttpClient();

	@BeforeAll
	static void start(@TempDir File dir) throws Exception {
		// The server starts only after the kernel's started event, so the loop polls /exact every
		// 200 ms until any response arrives, and fails after 30 s.
		KernelModule.start(dir, MODULE);
		// Tomcat starts on CYTETOR_STARTED, after Server.main has returned
		long end = System.currentTimeMillis() + 30000;
		while (get("/exact", null) == null) {
			assertTrue(System.currentTimeMillis() < end, "Tomcat did not start");
			Thread.sleep(200);
		}
	}

	/**
	 * A failed connection returns null instead of throwing, which the startup loop reads as not up
	 * yet; an HTTP error status still comes back as a normal response.
	 */
	private static HttpResponse<String> get(String path, String authorization) throws Exception {
		HttpRequest.Builder rq = HttpRequest.newBuilder(URI.create("http://127.0.0.1:18910" + path));
		if (authorization != null) rq.header("Authorization", authorization);
		try {
			return http.send(rq.build(), HttpResponse.BodyHandlers.ofString());
		} catch (IOException e) {
			return null; // Tomcat not up yet
		}
	}

	private static String basic(String userPass) {
		// Builds the Basic scheme header value: user:pass encoded as UTF-8 bytes, then Base64.
		return "Basic " + Base64.getEncoder().encodeToString(userPass.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void eachBindingKindReachesItsBean() throws Exception {
		assertEquals("page exact", get("/exact", null).body());
		assertEquals("page start", get("/start/a/b", null).body());
		// the longest start binding wins, and a '+' of the path stays a '+'
		assertEquals("page deeper", get("/start/x/b", null).body());
		assertEquals("page plus", get("/a+b", null).body());
		// '.end' binds by suffix, and '/mid/' binds wherever it appears in the path.
		assertEquals("page end", get("/a/b.end", null).body());
		assertEquals("page match", get("/a/mid/b", null).body());
		// exact binds the whole URI only; an unbound URI goes to the default servlet
		assertEquals(404, get("/exact/more", null).statusCode());
	}

	@Test
	void basicAuthenticationGuardsTheService() throws Exception {
		HttpResponse<String> rs = get("/secure", null);
		// With no Authorization header the service is refused, and the challenge names the Basic
		// scheme and the realm Cytetor.
		assertEquals(401, rs.statusCode());
		assertEquals("BASIC realm=\"Cytetor\"", rs.headers().firstValue("WWW-Authenticate").orElse(null));
		// Wrong password for alice.
		assertEquals(401, get("/secure", basic("alice:open")).statusCode());
		// Right credentials under the Digest scheme are still refused; substring(6) strips the
		// 'Basic ' prefix and keeps only the encoded part.
		assertEquals(401, get("/secure", "Digest " + basic("alice:open:sesame").substring(6)).statusCode());
		// the user ends at the first colon: the password keeps its own
		rs = get("/secure/x", basic("alice:open:sesame"));
		assertEquals(200, rs.statusCode());
		assertEquals("page secure", rs.body());
	}
}
