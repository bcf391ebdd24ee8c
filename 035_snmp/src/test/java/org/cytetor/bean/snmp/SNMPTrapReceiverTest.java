/*
 * Starts a kernel module whose configuration weaves the trap receiver bean on a local UDP port and
 * a handler bean subscribed to the receiver's output topic. It then sends an SNMPv2c trap with
 * snmp4j and checks the XML document the handler collects. Weaving runs once before the tests, and
 * Handler.onPdu fills the static queue that the trap test polls. A second test calls postCreate
 * directly with an empty parameter element to check the error raised when no port is given.
 */
package org.cytetor.bean.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cytetor.framework.Framework;
import org.cytetor.kernel.KernelModule;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * A trap sent with snmp4j to the woven receiver arrives as XML at an EventHandler subscribed to
 * the topic of its output xmlpdu.
 */
class SNMPTrapReceiverTest {

	/**
	 * The same port goes into the module's Initializer row and into the trap target address, so
	 * sender and receiver always agree.
	 */
	private static final int PORT = 19240;

	/**
	 * Initializer hands the port row to postCreate; the publish field is proxied to
	 * EventPublisher, whose xmlpdu output carries topic SNMP_TRAP, the topic TestTrapHandler's
	 * onPdu subscribes to.
	 */
	private static final String MODULE = """
			  <universe name="snmp" rlvl="10">
			    <schema name="s">
			      <instance name="SNMPTrapReceiver" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="publish"><para><proxy name="EventPublisher" labl="" meth="publish"/></para></field>
			        </pointcut>
			        <pointcut name="EventPublisher"><para><output name="xmlpdu"><topic name="SNMP_TRAP"/></output></para></pointcut>
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><para><row name="port" valu="%d"/></para></para></pointcut>
			      </instance>
			      <instance name="TestTrapHandler" vers="1.0">
			        <pointcut name="EventHandler"><method name="onPdu"><para><topic name="SNMP_TRAP"/></para></method></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""".formatted(PORT);

	/**
	 * Static so that the handler instance the framework creates and the test method see one queue;
	 * being unbounded, add never blocks the delivering thread.
	 */
	private static final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();

	/** Test bean: keeps every event of its topic. */
	public static class Handler {
		public void onPdu(Object event) {
			received.add(event);
		}
	}

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		// The receiver gets its port from postCreate while the module is woven here, so this must
		// complete before any trap is sent.
		KernelModule.start(dir, MODULE);
		assertTrue(Framework.inited());
	}

	@Test
	void trapArrivesAsXmlAtTheSubscribedHandler() throws Exception {
		final PDU pdu = new PDU();
		pdu.setType(PDU.TRAP);
		// 1234 ticks are hundredths of a second, which is why the expected XML shows "0:00:12.34".
		pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(1234)));
		pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, SnmpConstants.linkDown));
		pdu.add(new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.2.3"), new OctetString("eth3")));
		final CommunityTarget<Address> target = new CommunityTarget<Address>(
				GenericAddress.parse("udp:127.0.0.1/" + PORT), new OctetString("public"));
		target.setVersion(SnmpConstants.version2c);
		final Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		try {
			// A trap gets no response, so the session is closed straight after sending.
			snmp.send(pdu, target);
		} finally {
			snmp.close();
		}
		// Delivery over UDP is asynchronous; after 20 seconds poll returns null and the next
		// assertion fails with its message.
		final Object event = received.poll(20, TimeUnit.SECONDS);
		assertNotNull(event, "no PDU published");
		final String xml = new XMLOutputter().outputString(((Document) event).getRootElement());
		// The request ID is assigned by snmp4j during send, so it is read back from the same PDU
		// object after sending.
		assertTrue(xml.startsWith("<pdu type=\"TRAP\" request=\"" + pdu.getRequestID() + "\" errstat=\"Success\" erridx=\"0\">"), xml);
		assertTrue(xml.endsWith("<vb oid=\"1.3.6.1.2.1.1.3.0\" var=\"0:00:12.34\" />"
				+ "<vb oid=\"1.3.6.1.6.3.1.1.4.1.0\" var=\"1.3.6.1.6.3.1.1.5.3\" />"
				+ "<vb oid=\"1.3.6.1.2.1.2.2.1.2.3\" var=\"eth3\" /></pdu>"), xml);
	}

	@Test
	void missingPortFailsTheInitialization() {
		// A bare "para" element holds no port row, so postCreate must fail with exactly this
		// message; no woven kernel is involved.
		final Exception e = assertThrows(Exception.class, () -> new SNMPTrapReceiverBean().postCreate(new Element("para")));
		assertEquals("ERROR : Port parameter is not set", e.getMessage());
	}
}
