package org.cytetor.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.cytetor.kernel.Server;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The README's example module through the real kernel and beans: the Server is started once, from
 * the project root (surefire's working directory) as the README does, on a folder holding the
 * example's cytetor.xml alone. The bean jars come from the test class path (example/lib/, when an
 * earlier build left it, would define every bean a second time).
 */
public class ExampleModuleTest {
	private static final HttpClient http = HttpClient.newHttpClient();

	@BeforeAll
	public static void start() throws Exception {
		Path module = Files.createTempDirectory("example");
		Files.copy(Path.of("example", "cytetor.xml"), module.resolve("cytetor.xml"));
		Server.main(new String[] { module.toString() });
		// Tomcat and the shell start on CYTETOR_STARTED, after Server.main has returned.
		long end = System.currentTimeMillis() + 30000;
		while (!up()) {
			assertTrue(System.currentTimeMillis() < end, "Tomcat or the shell did not start");
			Thread.sleep(200);
		}
	}

	private static boolean up() {
		try (Socket s = new Socket("127.0.0.1", 8082)) {
			// a blank line asks the shell for its list of services
			s.getOutputStream().write('\n');
			return get("/portal", null).statusCode() == 200;
		} catch (Exception e) {
			return false;
		}
	}

	private static HttpResponse<String> get(String path, String agent) throws Exception {
		HttpRequest.Builder rq = HttpRequest.newBuilder(URI.create("http://127.0.0.1:8081" + path));
		if (agent != null) rq.header("User-Agent", agent);
		return http.send(rq.build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	public void httpRequestReachesDispatcherBoundMethod() throws Exception {
		// /doc is bound to Documentation.service through the RequestDispatcher "main"
		HttpResponse<String> rs = get("/doc/Shell", null);
		assertEquals(200, rs.statusCode());
		assertTrue(rs.body().contains("<h2>Shell</h2>"), rs.body());
		assertTrue(rs.body().contains("/doc/TomcatEngine"), rs.body());
	}

	@Test
	public void portalListsConsoles() throws Exception {
		String page = get("/portal", null).body();
		for (String entry : new String[] { "Portal", "Request dispatcher", "Tomcat engine", "HTTP connector", "Shell" })
			assertTrue(page.contains(">" + entry + "</a>"), entry + " missing in " + page);
		// a console page, as the portal's script loads it
		String console = get("/portal/15~2/", "UA-XMLHttpRequest").body();
		assertTrue(console.contains("TomcatConnector:http") && console.contains("8081"), console);
	}

	@Test
	public void shellLineGetsServiceAnswer() throws Exception {
		try (Socket s = new Socket("127.0.0.1", 8082)) {
			OutputStream out = s.getOutputStream();
			out.write("list\n".getBytes(StandardCharsets.UTF_8));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			assertEquals("0", in.readLine());
			StringBuilder answer = new StringBuilder();
			for (String line; (line = in.readLine()) != null;) answer.append(line).append('\n');
			assertTrue(answer.toString().contains("Shell.list"), answer.toString());
		}
	}
}
