/*
 * Starts the kernel with three instances: an EventProducer whose output out maps to topics A and
 * B, an EventSync that waits on S1 and S2 and answers on SYNCED, and an EvListener whose four
 * methods subscribe by topic, by the startup topic and by link. Weaving is checked first: the only
 * event heard must be the CYTETOR_STARTED call of none. The tests then trace one produced message
 * to every matching handler. They also check that EventSync answers once per round, only after
 * both of its topics have arrived.
 */
package org.cytetor.bean.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cytetor.kernel.KernelModule;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Events through the real kernel: EventProducer publishes on its output, EventPublisher maps it to
 * topics and its link, EventHandler calls each registered method with the arguments it takes, and
 * EventSync answers once all its topics arrived.
 */
class EventJobTest {

	/**
	 * The EvListener methods declare different argument lists (topic and message, message only,
	 * nothing), and each is expected to receive only what it declares. B reaches only one, because
	 * both is registered for A and SYNCED.
	 */
	private static final String MODULE = """
			  <universe name="app" rlvl="10">
			    <schema name="s">
			      <instance name="EventProducer" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="publish"><para><proxy name="EventPublisher" meth="publish"/></para></field>
			        </pointcut>
			        <pointcut name="Initializer"><method name="postCreate"/><para><para><row name="text" valu="hello"/></para></para></pointcut>
			        <pointcut name="EventPublisher"><para><output name="out"><topic name="A"/><topic name="B"/></output></para></pointcut>
			      </instance>
			      <instance name="EventSync" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="publish"><para><proxy name="EventPublisher" meth="publish"/></para></field>
			        </pointcut>
			        <pointcut name="EventHandler"><method name="entryOK"><para><topic name="S1"/><topic name="S2"/></para></method></pointcut>
			        <pointcut name="EventPublisher"><para><output name="ok"><topic name="SYNCED"/></output></para></pointcut>
			      </instance>
			      <instance name="EvListener" vers="1.0">
			        <pointcut name="EventHandler">
			          <method name="both"><para><priority name="HIGH"/><topic name="A"/><topic name="SYNCED"/></para></method>
			          <method name="one"><para><topic name="B"/></para></method>
			          <method name="none"><para><topic name="CYTETOR_STARTED"/></para></method>
			          <method name="linked"><para><link name="EventProducer" labl="" output="out"/></para></method>
			        </pointcut>
			      </instance>
			    </schema>
			  </universe>
			""";

	/** Test bean: records the events its methods receive. */
	public static class Listener {
		/**
		 * Static and copy-on-write: handlers add from kernel threads, and the list outlives each
		 * test until cleared.
		 */
		public static final List<String> heard = new CopyOnWriteArrayList<String>();

		public void both(String topic, Object message) {
			heard.add("both " + topic + " " + message);
		}

		public void one(Object message) {
			heard.add("one " + message);
		}

		public void none() {
			heard.add("none");
		}

		public void linked(String topic, Object message) {
			heard.add("linked " + topic + " " + message);
		}
	}

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		KernelModule.start(dir, MODULE);
		// Weaving publishes CYTETOR_STARTED, so exactly none's entry must be there before the list
		// is cleared for the tests.
		await(1);
		assertEquals(List.of("none"), Listener.heard);
		Listener.heard.clear();
	}

	/**
	 * Waits up to five seconds for n entries, then 200 ms more so that a late extra event breaks
	 * the exact count.
	 */
	private static void await(int n) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (Listener.heard.size() < n && System.currentTimeMillis() < end) Thread.sleep(20);
		Thread.sleep(200);
		assertEquals(n, Listener.heard.size(), Listener.heard.toString());
	}

	@Test
	void producedEventReachesHandlersByTopicAndLink() throws Exception {
		// publishEventMsg takes no arguments; the "hello" expected below matches the text row
		// given to EventProducer's postCreate.
		IMethodProxy<?> produce = (IMethodProxy<?>) Locator.create("MethodProxy", "EventProducer", "", "publishEventMsg");
		produce.call();
		// Three entries: both on A, one on B, and linked on the link topic.
		await(3);
		// A link subscription is delivered under a topic built as link#<producer ID>#out, for
		// example link#12#out for bean ID 12.
		String link = "link#" + Bean.searchFirst("EventProducer", "").getID() + "#out";
		assertEquals(Set.of("both A hello", "one hello", "linked " + link + " hello"), Set.copyOf(Listener.heard));
		Listener.heard.clear();
	}

	@Test
	void syncAnswersOnceEachTopicArrived() throws Exception {
		IMethodProxy<?> publish = (IMethodProxy<?>) Locator.create("MethodProxy", "EventBasedProcessing", "", "publish");
		// Two S1 events without S2 must not answer; the 300 ms pause gives a wrong answer time to
		// show up.
		publish.call("S1", "x");
		publish.call("S1", "y");
		Thread.sleep(300);
		assertTrue(Listener.heard.isEmpty(), Listener.heard.toString());
		// S2 completes the round: EventSync answers true on SYNCED, which both receives under that
		// topic.
		publish.call("S2", "z");
		await(1);
		assertEquals(List.of("both SYNCED true"), Listener.heard);
		Listener.heard.clear();
		// the round is over: one more S1 alone does not answer again
		publish.call("S1", "again");
		Thread.sleep(300);
		assertTrue(Listener.heard.isEmpty(), Listener.heard.toString());
	}
}
