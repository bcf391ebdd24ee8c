/*
 * Starts the kernel with a Chrono bean and a TestTarget whose work method is in the Chrono
 * pointcut, and calls its methods through MethodProxy so that the advice sees them. Timings are
 * read from the ChronoLine that the advice keeps for work. That line is reached through the
 * pointcuts registered under the Chrono bean's id. The tests share one kernel and one Chrono, so
 * each starts with reset. A last test checks ChronoLine's arithmetic on fixed start and end times.
 */
package org.cytetor.bean.chrono;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.cytetor.bean.chrono.server.ChronoAdvice;
import org.cytetor.bean.chrono.server.imp.ChronoLine;
import org.cytetor.framework.Framework;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A Chrono woven by the real kernel times the calls made through a MethodProxy on its target.
 */
class ChronoTest {

	private static final String MODULE = """
			  <universe name="app" rlvl="10">
			    <schema name="s">
			      <instance name="Chrono" vers="1.0"/>
			      <instance name="TestTarget" vers="1.0">
			        <pointcut name="Chrono"><method name="work"/></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""";

	/** Test bean: a timed method and one left out of the pointcut. */
	public static class Target {
		public void work(Long ms) throws Exception {
			Thread.sleep(ms);
		}

		public void other() {}
	}

	private static ChronoBean chrono;

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		KernelModule.start(dir, MODULE);
		assertTrue(Framework.inited());
		// The Chrono bean with an empty label, cast so that the tests can call start, stop, reset
		// and listChronometers.
		chrono = (ChronoBean) Bean.searchFirst("Chrono", "").getBean();
	}

	private static void call(String meth, Object... args) throws Exception {
		((IMethodProxy<?>) Locator.create("MethodProxy", "TestTarget", "", meth)).call(args);
	}

	private static ChronoLine line() throws Exception {
		// Takes the first pointcut on the Chrono bean, the only one this module configures, and
		// its lines are keyed by method name.
		ChronoAdvice advice = (ChronoAdvice) Bean.getPointcuts(Bean.getMetadata(chrono).getID()).iterator().next().getAdvice();
		// Null when work has no figures, as right after reset.
		return advice.getLines().get("work");
	}

	@Test
	void timesTheSelectedMethodWhileRunning() throws Exception {
		chrono.reset();
		call("work", 5L);
		call("work", 40L);
		call("other");
		ChronoLine line = line();
		assertEquals(2, line.getCalls());
		// Bounds come from the sleeps: the 5 ms call sets a minimum of at least 5 and below 40,
		// and the 40 ms call sets the maximum.
		assertTrue(line.getMin() >= 5 && line.getMin() < 40, "min " + line.getMin());
		assertTrue(line.getMax() >= 40, "max " + line.getMax());
		// The average is the total divided by the call count in integer arithmetic.
		assertEquals(line.getTotal() / 2, line.getAverage());
		String listing = chrono.listChronometers();
		assertTrue(listing.startsWith("Chronometer is running\n"), listing);
		assertTrue(listing.contains("TestTarget") && listing.contains("work") && !listing.contains("other"), listing);

		// stopped: calls are not counted; reset drops the figures
		chrono.stop();
		// Made while stopped, so the count read after restarting is still 2.
		call("work", 1L);
		chrono.start();
		assertEquals(2, line().getCalls());
		chrono.reset();
		// Reset removes the line for work, not just its figures.
		assertEquals(null, line());
	}

	@Test
	void callsOnManyThreadsAreAllCounted() throws Exception {
		chrono.reset();
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<?>> calls = new ArrayList<Future<?>>();
		// 4000 zero-length calls on 8 threads all update the same line, so an update lost between
		// threads would leave the count short of 4000.
		for (int i = 0; i < 4000; i++)
			calls.add(pool.submit(() -> { call("work", 0L); return null; }));
		for (Future<?> f : calls)
			f.get();
		pool.shutdown();
		assertEquals(4000, line().getCalls());
	}

	@Test
	void figuresOfALine() {
		ChronoLine line = new ChronoLine();
		// Each add takes a start and an end time, giving durations 5, 2 and 9: min 2, max 9, total
		// 16, average 16/3 = 5 in integer division, and the last call is the latest end time, 309.
		line.add(100, 105);
		line.add(200, 202);
		line.add(300, 309);
		assertEquals(3, line.getCalls());
		assertEquals(2, line.getMin());
		assertEquals(9, line.getMax());
		assertEquals(16, line.getTotal());
		assertEquals(5, line.getAverage());
		assertEquals(309, line.getLastCall());
	}
}
