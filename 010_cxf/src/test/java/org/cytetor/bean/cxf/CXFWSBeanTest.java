package org.cytetor.bean.cxf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.bean.Bean;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The WebService bean woven by the real kernel: on CYTETOR_STARTED its create() compiles the
 * service class through the Compiler bean and publishes it on CXF's servlet in the embedded Tomcat.
 */
class CXFWSBeanTest {

	private static final String MODULE = """
			  <universe name="web" rlvl="10">
			    <schema name="web">
			      <instance name="Compiler" vers="1.0"/>
			%s
			      <instance name="WebService" labl="Calc" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="compiler"><para><proxy name="Compiler" labl="" meth="compile"/></para></field>
			        </pointcut>
			        <pointcut name="EventHandler"><method name="create"><para><topic name="CYTETOR_STARTED"/></para></method></pointcut>
			      </instance>
			    </schema>
			  </universe>
			  <universe name="services" rlvl="20">
			    <schema name="s">
			      <instance name="TestAdder" vers="1.0">
			        <pointcut name="WebService" labl="Calc"><method name="add"/>
			          <method name="sub"><para><service name="add"/></para></method></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""".formatted(KernelModule.tomcat(19001,
			"<servlet name=\"cxf\" class=\"org.apache.cxf.transport.servlet.CXFNonSpringServlet\" mapping=\"/services/*\" loadOnStartup=\"1\"/>"));

	/** Test bean: its method is the web service. */
	public static class Adder {
		public int add(@ArgInfo(name = "a", desc = "") int a, @ArgInfo(name = "b", desc = "") int b) {
			return a + b;
		}

		public int sub(int a, int b) {
			return a - b;
		}
	}

	private static final HttpClient http = HttpClient.newHttpClient();

	@BeforeAll
	static void start(@TempDir File dir) throws Exception {
		// as under "java -jar kernel.jar": no module jar on java.class.path, which javac reads
		System.setProperty("java.class.path", "");
		KernelModule.start(dir, MODULE);
		// Tomcat and the endpoint start on CYTETOR_STARTED, after Server.main has returned
		long end = System.currentTimeMillis() + 30000;
		HttpResponse<String> rs;
		while ((rs = call("add", "<a>0</a><b>0</b>")) == null || rs.statusCode() != 200) {
			assertTrue(System.currentTimeMillis() < end, "the web service was not published");
			Thread.sleep(200);
		}
	}

	private static HttpResponse<String> call(String op, String args) throws Exception {
		String body = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<ws:" + op + " xmlns:ws=\"http://webservice.cytetor.org/\">" + args + "</ws:" + op + ">"
				+ "</soap:Body></soap:Envelope>";
		try {
			return http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:19001/services/Calc"))
					.header("Content-Type", "text/xml").POST(HttpRequest.BodyPublishers.ofString(body)).build(),
					HttpResponse.BodyHandlers.ofString());
		} catch (IOException e) {
			return null; // Tomcat not up yet
		}
	}

	@Test
	void soapRequestReturnsTheBeanMethodResult() throws Exception {
		HttpResponse<String> rs = call("add", "<a>2</a><b>40</b>");
		assertEquals(200, rs.statusCode(), rs.body());
		assertTrue(rs.body().contains("<return>42</return>"), rs.body());
	}

	@Test
	void serviceNameTakenTwiceKeepsTheFirstMethod() throws Exception {
		// sub is registered under the service name "add", already taken: it is never published
		assertEquals("add", ((CXFWSBean) Bean.searchFirst("WebService", "Calc").getBean()).getServicesInErrors().iterator().next().serv);
		HttpResponse<String> rs = call("sub", "<a>2</a><b>40</b>");
		assertEquals(500, rs.statusCode());
		assertTrue(rs.body().contains("soap:Fault"), rs.body());
	}
}
