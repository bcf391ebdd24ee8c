/*
 * Starts the kernel with Tomcat on port 19011 and the GraniteDS bean bound under /graniteamf,
 * where TestAdder's add method is the only selected service. Setup waits until Tomcat answers.
 * Each test then serializes a RemotingMessage into an AMF0 request with granite's own classes,
 * posts it over HTTP and deserializes the reply message. A known service answers with an
 * AcknowledgeMessage that holds the result, and an unknown one answers with an ErrorMessage.
 */
package org.cytetor.bean.graniteds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.cytetor.kernel.KernelModule;
import org.granite.config.GraniteConfig;
import org.granite.config.flex.ServicesConfig;
import org.granite.context.SimpleGraniteContext;
import org.granite.messaging.amf.AMF0Body;
import org.granite.messaging.amf.AMF0Message;
import org.granite.messaging.amf.AMF3Object;
import org.granite.messaging.amf.io.AMF0Deserializer;
import org.granite.messaging.amf.io.AMF0Serializer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import flex.messaging.messages.AcknowledgeMessage;
import flex.messaging.messages.ErrorMessage;
import flex.messaging.messages.Message;
import flex.messaging.messages.RemotingMessage;

/**
 * The GraniteDS bean woven by the real kernel, bound to /graniteamf on the request dispatcher of the
 * embedded Tomcat: an AMF0 client made of granite's serializer classes calls PojoInvoker.invoke.
 */
class GraniteDSBeanTest {

	/**
	 * The %s is filled with the Tomcat instance KernelModule.tomcat gives for port 19011, the port
	 * both up and call connect to.
	 */
	private static final String MODULE = """
			  <universe name="web" rlvl="10">
			    <schema name="web">
			      <instance name="RequestDispatcher" labl="main" vers="1.0"/>
			%s
			      <instance name="GraniteDS" vers="1.0">
			        <pointcut name="RequestDispatcher" labl="main"><method name="service"/><para><uri name="/graniteamf" bind="startwith"/></para></pointcut>
			      </instance>
			    </schema>
			  </universe>
			  <universe name="services" rlvl="20">
			    <schema name="s">
			      <instance name="TestAdder" vers="1.0">
			        <pointcut name="GraniteDS"><method name="add"/></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""".formatted(KernelModule.tomcat(19011));

	/** Test bean: its method is the GraniteDS service. */
	public static class Adder {
		/**
		 * Selected by the GraniteDS pointcut, so a call named "add" reaches this method; add(2,
		 * 40) returns 42.
		 */
		public int add(int a, int b) {
			return a + b;
		}
	}

	@BeforeAll
	static void start(@TempDir File dir) throws Exception {
		KernelModule.start(dir, MODULE);
		// the client side of granite's serializers reads its configuration from the thread's context
		SimpleGraniteContext.createThreadIntance(new GraniteConfig(null, null, null, null),
				new ServicesConfig(null, null, false), new HashMap<String, Object>());
		// Tomcat starts on CYTETOR_STARTED, after Server.main has returned
		long end = System.currentTimeMillis() + 30000;
		// Polls every 200 ms and fails after 30 seconds if Tomcat never answers.
		while (!up()) {
			assertTrue(System.currentTimeMillis() < end, "Tomcat did not start");
			Thread.sleep(200);
		}
	}

	private static boolean up() {
		try {
			// Any HTTP status counts as up, even an error page; a refused connection throws, and
			// up then returns false.
			return ((HttpURLConnection) new URL("http://127.0.0.1:19011/").openConnection()).getResponseCode() > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** A Flex RemoteObject call: RemotingMessage on the destination "cytetor", in an AMF0 body. */
	private static Message call(String service, Object... args) throws Exception {
		RemotingMessage rm = new RemotingMessage();
		rm.setDestination("cytetor");
		rm.setOperation("invoke");
		// The body holds the service name and its argument array; the destination and operation
		// are the same for every call.
		rm.setBody(new Object[] { service, args });
		AMF0Message request = new AMF0Message();
		// The RemotingMessage travels as an AMF3 object inside the single body of an AMF0 message.
		request.addBody("null", "/1", new Object[] { new AMF3Object(rm) }, AMF0Body.DATA_TYPE_AMF3_OBJECT);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		new AMF0Serializer(bo).serializeMessage(request);

		// The /amf suffix still reaches GraniteDS because its URI is bound with startwith.
		HttpURLConnection cn = (HttpURLConnection) new URL("http://127.0.0.1:19011/graniteamf/amf").openConnection();
		cn.setDoOutput(true);
		cn.setRequestProperty("Content-Type", AMF0Message.CONTENT_TYPE);
		try (OutputStream os = cn.getOutputStream()) {
			os.write(bo.toByteArray());
		}
		// Even a failed service call is expected to return status 200, with the failure carried in
		// the returned message.
		assertEquals(200, cn.getResponseCode());
		try (InputStream is = cn.getInputStream()) {
			// The first body of the reply holds the Flex message itself.
			return (Message) new AMF0Deserializer(is).getAMFMessage().getBody(0).getValue();
		}
	}

	@Test
	void amf0CallReturnsTheBeanMethodResult() throws Exception {
		Message rs = call("add", 2, 40);
		assertTrue(rs instanceof AcknowledgeMessage, rs.toString());
		assertEquals(42, rs.getBody());
	}

	@Test
	void unknownServiceIsAnErrorMessage() throws Exception {
		Message rs = call("sub", 2, 40);
		assertTrue(rs instanceof ErrorMessage, rs.toString());
		// "sub" is not selected by the pointcut, so the fault string names it as a service that
		// was not found.
		assertTrue(String.valueOf(((ErrorMessage) rs).getFaultString()).contains("Service not found: sub"), rs.toString());
	}
}
