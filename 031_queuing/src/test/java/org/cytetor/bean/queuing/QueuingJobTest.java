/*
 * Starts the kernel once with a module that weaves Queuing onto four instances with different
 * thread counts, queue sizes and shift flags, then calls each through a MethodProxy located by
 * bean and method name, so that every call passes through that bean's queue. Worker records the
 * peak number of overlapping work calls and the order in which hold calls finish, and await polls
 * that record before any assertion. The kernel is started in @BeforeAll, so all tests share the
 * same woven beans, and the last test reads and changes the queue settings through QueuingBean.
 */
package org.cytetor.bean.queuing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Queuing woven by the real kernel puts each target behind its own command queue: the proxied
 * calls queued for it run on at most its threads, and a full queue drops or shifts.
 */
class QueuingJobTest {

	/**
	 * Each queue para sets thread (how many calls may run at once), size (the queue capacity) and
	 * shift; QTwo gives no size, and the last test expects getQueueInfo to report 99999999 for it.
	 */
	private static final String MODULE = """
			  <universe name="app" rlvl="10">
			    <schema name="s">
			      <instance name="Queuing" vers="1.0"/>
			      <instance name="QOne" vers="1.0"><pointcut name="Queuing"><para><queue thread="1"/></para></pointcut></instance>
			      <instance name="QTwo" vers="1.0"><pointcut name="Queuing"><para><queue thread="2"/></para></pointcut></instance>
			      <instance name="QSmall" vers="1.0"><pointcut name="Queuing"><para><queue thread="1" size="2"/></para></pointcut></instance>
			      <instance name="QShift" vers="1.0"><pointcut name="Queuing"><para><queue thread="1" size="2" shift="yes"/></para></pointcut></instance>
			    </schema>
			  </universe>
			""";

	/** Test bean: counts its concurrent calls and records the values it ran. */
	public static class Worker {
		/**
		 * Number of work calls currently inside the method.
		 */
		final AtomicInteger running = new AtomicInteger();
		/**
		 * Highest value running has reached; accumulateAndGet with Math::max keeps the peak even
		 * when threads race.
		 */
		final AtomicInteger most = new AtomicInteger();
		final List<String> ran = new CopyOnWriteArrayList<String>();
		/**
		 * Counted down by the first hold call, so the test knows the only thread is busy before it
		 * fills the queue.
		 */
		final CountDownLatch started = new CountDownLatch(1);
		/**
		 * Keeps every hold call blocked until the test opens it, for at most 5 seconds each.
		 */
		final CountDownLatch release = new CountDownLatch(1);

		public void work(int ms) throws Exception {
			// The peak is taken on entry, before the sleep, so calls that overlap raise it: two
			// threads each sleeping 150 ms give most 2.
			most.accumulateAndGet(running.incrementAndGet(), Math::max);
			Thread.sleep(ms);
			running.decrementAndGet();
			ran.add(String.valueOf(ms));
		}

		public void hold(String value) throws Exception {
			started.countDown();
			release.await(5, TimeUnit.SECONDS);
			ran.add(value);
		}
	}

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		KernelModule.start(dir, MODULE);
	}

	private static Worker bean(String name) throws Exception {
		return (Worker) Bean.searchFirst(name, "").getBean();
	}

	private static IMethodProxy<?> queued(String name, String meth) throws Exception {
		// The proxy's service method queues the call for the bean instead of running it on the
		// caller's thread, as the tests below rely on.
		return (IMethodProxy<?>) Locator.create("MethodProxy", name, "", meth, true);
	}

	private static void await(Worker w, int n) throws InterruptedException {
		// Polls every 20 ms for up to 5 s, then waits 100 ms more so that a surplus call, one that
		// should have been dropped, would still show up in the exact count.
		long end = System.currentTimeMillis() + 5000;
		while (w.ran.size() < n && System.currentTimeMillis() < end) Thread.sleep(20);
		Thread.sleep(100);
		assertEquals(n, w.ran.size(), w.ran.toString());
	}

	@Test
	void queuedCallsRunOnTheBeanThreads() throws Exception {
		for (String name : new String[] { "QOne", "QTwo" }) {
			// Four 150 ms calls per bean are queued without waiting; with one thread they run one
			// after another, and with two threads at most two overlap.
			for (int i = 0; i < 4; i++) queued(name, "work").service(150);
		}
		await(bean("QOne"), 4);
		await(bean("QTwo"), 4);
		assertEquals(1, bean("QOne").most.get());
		assertEquals(2, bean("QTwo").most.get());
	}

	@Test
	void fullQueueDropsTheNewOrShiftsTheOld() throws Exception {
		for (String name : new String[] { "QSmall", "QShift" }) {
			queued(name, "hold").service("0");
			// Waiting on started ensures values 1 to 3 all land in a queue of size 2 while 0 holds
			// the thread, so the third one overflows.
			assertTrue(bean(name).started.await(5, TimeUnit.SECONDS));
			for (int i = 1; i <= 3; i++) queued(name, "hold").service(String.valueOf(i));
			bean(name).release.countDown();
		}
		await(bean("QSmall"), 3);
		await(bean("QShift"), 3);
		// QSmall drops the newest call, so 3 is lost; QShift pushes out the oldest queued call, so
		// 1 is lost and 3 runs.
		assertEquals(List.of("0", "1", "2"), bean("QSmall").ran);
		assertEquals(List.of("0", "2", "3"), bean("QShift").ran);
	}

	@Test
	void queuingBeanReadsAndSetsTheQueues() throws Exception {
		QueuingBean queuing = (QueuingBean) Bean.searchFirst("Queuing", "").getBean();
		assertEquals("Max Thread : 2\nQueue Size : 99999999\n", queuing.getQueueInfo("QTwo"));
		queuing.setQueueSize("QOne", 7);
		assertEquals(7, queuing.getQueueSize("QOne"));
		String list = queuing.listQueues();
		// Each listQueues row gives the name, the queue size and then the thread count: QShift
		// keeps size 2, and QOne now shows the 7 just set.
		assertTrue(list.matches("(?s).*QShift +2 +1 .*"), list);
		assertTrue(list.matches("(?s).*QOne +7 +1 .*"), list);
	}
}
