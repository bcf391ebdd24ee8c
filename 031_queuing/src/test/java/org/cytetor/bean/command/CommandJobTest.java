/*
 * Starts the kernel once with a module that weaves CommandExecution and a CmdListener instance,
 * then checks the Command facade from four sides. Commands sent through Command run on a thread
 * other than the caller's but see the caller's process ID and process-scoped bindings. Queued
 * commands wait behind a blocking job and then run in priority order. Jobs published on JOBS
 * report their outcome on START, OK or ERR, and END. TPool refills its spare threads while workers
 * are busy. The kernel and the static lists are shared by all tests, so the event test clears
 * Listener.heard between its two rounds.
 */
package org.cytetor.bean.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cytetor.bean.command.server.imp.core.TPool;
import org.cytetor.common.util.ProcessLifecycle;
import org.cytetor.kernel.KernelModule;
import org.cytetor.framework.command.Command;
import org.cytetor.framework.command.ICallback;
import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.command.ICommand.Priority;
import org.cytetor.framework.command.IQueue;
import org.cytetor.framework.context.ThreadContext;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Command woven by the real kernel runs commands on its threads in the sender's context, in
 * priority order; CommandExecution runs the jobs published on its topic and reports them on its
 * outputs.
 */
class CommandJobTest {

	/**
	 * CommandExecution handles JOBS in processCommand and maps its four outputs to START, OK, ERR
	 * and END. CmdListener's heard is subscribed to all four, so changing a topic here means
	 * changing the expected sets in commandExecutionRunsThePublishedJob.
	 */
	private static final String MODULE = """
			  <universe name="app" rlvl="10">
			    <schema name="s">
			      <instance name="CommandExecution" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="publish"><para><proxy name="EventPublisher" meth="publish"/></para></field>
			        </pointcut>
			        <pointcut name="EventHandler"><method name="processCommand"><para><topic name="JOBS"/></para></method></pointcut>
			        <pointcut name="EventPublisher"><para>
			          <output name="trace_start"><topic name="START"/></output><output name="success"><topic name="OK"/></output>
			          <output name="err"><topic name="ERR"/></output><output name="trace_end"><topic name="END"/></output>
			        </para></pointcut>
			      </instance>
			      <instance name="CmdListener" vers="1.0">
			        <pointcut name="EventHandler"><method name="heard"><para>
			          <topic name="START"/><topic name="OK"/><topic name="ERR"/><topic name="END"/>
			        </para></method></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""";

	/** Test bean: records the topics it hears. */
	public static class Listener {
		/**
		 * Static and copy-on-write, because handlers add to it from kernel threads while the test
		 * thread reads it; entries stay until a test clears them.
		 */
		public static final List<String> heard = new CopyOnWriteArrayList<String>();

		public void heard(String topic, Object message) {
			heard.add(topic);
		}
	}

	/**
	 * Weaves once for the class: every test runs against the same kernel and its threads.
	 */
	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		KernelModule.start(dir, MODULE);
	}

	@Test
	void invokeRunsOnAKernelThreadInTheSendersProcess() throws Exception {
		// Binding with a ProcessLifecycle makes "who" a process-scoped value, which the command is
		// expected to see on its own thread.
		ThreadContext.get().bind("who", "sender", new ProcessLifecycle());
		String caller = Thread.currentThread().getName();
		int pid = ThreadContext.get().getProcessID();
		// The lambda reports thread name, process ID and bound value as seen where it runs, for
		// example "T/7/sender" for a thread T in process 7.
		Object seen = Command.invoke(() -> Thread.currentThread().getName() + "/" + ThreadContext.get().getProcessID()
				+ "/" + ThreadContext.lookup("who"));
		// Unequal whole strings with an equal "/pid/sender" suffix mean that only the thread name
		// differs: same process, same binding, another thread.
		assertNotEquals(caller + "/" + pid + "/sender", seen);
		assertTrue(((String) seen).endsWith("/" + pid + "/sender"), seen.toString());
		// Released so the binding does not leak into later tests on this thread.
		ThreadContext.release("who");
		// a failing command reaches the callback as its error
		CompletableFuture<Object> done = new CompletableFuture<Object>();
		// On error the callback completes the future with the message, so the get below returns
		// "boom" instead of throwing.
		Command.sendCallback(() -> { throw new IllegalStateException("boom"); }, new ICallback<Object>() {
			public void setResult(Object r) { done.complete(r); }
			public void setError(Exception e) { done.complete(e.getMessage()); }
		});
		assertEquals("boom", done.get(5, TimeUnit.SECONDS));
	}

	@Test
	void queueRunsCommandsByPriority() throws Exception {
		IQueue queue = Command.getQueue("order");
		// A single thread makes the queue run one command at a time, which is what makes the order
		// observable.
		queue.setMaxThread(1);
		List<String> runs = new CopyOnWriteArrayList<String>();
		CountDownLatch started = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		// This job holds the only thread until released, so the five commands below pile up in the
		// queue instead of running as they arrive.
		queue.put(() -> { started.countDown(); release.await(); return null; });
		assertTrue(started.await(5, TimeUnit.SECONDS));
		// Sent in a scrambled order; the assertion expects them to run highest priority first.
		for (Priority p : new Priority[] { Priority.LOW, Priority.NORMAL, Priority.HIGHEST, Priority.LOWEST, Priority.HIGH }) {
			Command.sendQueued(() -> runs.add(p.name()), queue, p);
		}
		release.countDown();
		long end = System.currentTimeMillis() + 5000;
		while (runs.size() < 5 && System.currentTimeMillis() < end) Thread.sleep(20);
		assertEquals(List.of("HIGHEST", "HIGH", "NORMAL", "LOW", "LOWEST"), runs);
	}

	@Test
	void commandExecutionRunsThePublishedJob() throws Exception {
		// A proxy to EventBasedProcessing.publish lets the test publish on JOBS directly.
		IMethodProxy<?> publish = (IMethodProxy<?>) Locator.create("MethodProxy", "EventBasedProcessing", "", "publish");
		List<String> ran = new CopyOnWriteArrayList<String>();
		// The cast makes the lambda an ICommand, the payload that processCommand runs.
		publish.call("JOBS", (ICommand<Object>) () -> ran.add("job"));
		await(3);
		assertEquals(List.of("job"), ran);
		// Compared as sets, because the three reports may arrive in any order.
		assertEquals(Set.of("START", "OK", "END"), Set.copyOf(Listener.heard));
		Listener.heard.clear();
		// A throwing job is expected to report ERR instead of OK, still framed by START and END.
		publish.call("JOBS", (ICommand<Object>) () -> { throw new IllegalStateException("failed job"); });
		await(3);
		assertEquals(Set.of("START", "ERR", "END"), Set.copyOf(Listener.heard));
	}

	@Test
	void poolRefillsItsSpareThreadsWhileWorkersAreBusy() throws Exception {
		CountDownLatch started = new CountDownLatch(3);
		CountDownLatch release = new CountDownLatch(1);
		// Three blocking commands keep three workers busy at the same time.
		for (int i = 0; i < 3; i++) {
			Command.send(() -> { started.countDown(); release.await(); return null; });
		}
		assertTrue(started.await(5, TimeUnit.SECONDS));
		long end = System.currentTimeMillis() + 5000;
		while (TPool.spare.size() < TPool.MIN_SPARE && System.currentTimeMillis() < end) Thread.sleep(20);
		int spare = TPool.spare.size();
		release.countDown();
		assertTrue(spare >= TPool.MIN_SPARE, "spare threads: " + spare);
	}

	/**
	 * Waits up to five seconds for n entries, then 100 ms more so that a late extra event breaks
	 * the exact count, for example a second END making 4 instead of 3.
	 */
	private static void await(int n) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (Listener.heard.size() < n && System.currentTimeMillis() < end) Thread.sleep(20);
		Thread.sleep(100);
		assertEquals(n, Listener.heard.size(), Listener.heard.toString());
	}
}
