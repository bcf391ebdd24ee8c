/*
 * Starts the kernel with the AppPortal; a Shell on port 18862 started by the CYTETOR_STARTED
 * event; a Scheduler registered both as a portal console entry and as the shell service jobs; and
 * a SchedProbe whose tick the Scheduler calls every second. @BeforeAll waits until the shell
 * socket accepts and /portal answers 200. The first tests observe the woven scheduler through tick
 * counts and through jobs added with sendJobAfter and scheduleJobElement. The last test builds a
 * separate SchedulerImp to check the period and start values it lists, and calls its private
 * calculDelay by reflection.
 */
package org.cytetor.bean.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cytetor.bean.scheduler.server.imp.SchedulerImp;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.command.ICommand;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Scheduler woven by the real kernel calls its pointcut's method at its time, lists its jobs on
 * the shell and on its AppPortal console; then the day and time rules the jobs rest on.
 */
class SchedulerJobTest {

	private static final int HTTP = 18861, SHELL = 18862;

	/**
	 * SchedProbe uses PERIODIC with 0 h, 0 m and 1 s, so its period is one second; all=yes for
	 * week and month lets it run every day.
	 */
	private static final String MODULE = """
			  <universe name="shell" rlvl="10">
			    <schema name="s">
			      <instance name="Shell" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><para><row name="port" valu="%d"/><row name="charset" valu="UTF-8"/></para></para></pointcut>
			        <pointcut name="EventHandler"><method name="start"><para><topic name="CYTETOR_STARTED"/></para></method></pointcut>
			      </instance>
			    </schema>
			  </universe>
			  <universe name="tools" rlvl="20">
			    <schema name="s">
			      <instance name="Scheduler" vers="1.0">
			        <pointcut name="AppPortal"><method name="console"/><para><entry name="Scheduler"/></para></pointcut>
			        <pointcut name="Shell"><method name="listSchedulerJobs"><para><service name="jobs"/></para></method></pointcut>
			      </instance>
			      <instance name="SchedProbe" vers="1.0">
			        <pointcut name="Scheduler"><method name="tick"/>
			          <para><type value="PERIODIC" hour="0" minu="0" seco="1"/><week all="yes" days="0000000"/><month all="yes" days="0000000000000000000000000000000"/></para></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""";

	/** Test bean: counts the scheduled calls. */
	public static class Probe {
		/**
		 * Static, so the test reads the count without looking up the woven instance.
		 */
		public static final AtomicInteger ticks = new AtomicInteger();

		public void tick() {
			ticks.incrementAndGet();
		}
	}

	private static final HttpClient http = HttpClient.newHttpClient();

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		// The portal configuration is prepended, and the shell port is filled into MODULE.
		KernelModule.start(dir, KernelModule.portal(HTTP) + MODULE.formatted(SHELL));
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// An open socket is not enough: the loop breaks only once the shell accepts and the
			// portal answers 200; any exception, a refused connection included, retries every 200
			// ms for up to 30 s.
			try (Socket s = new Socket("127.0.0.1", SHELL)) {
				s.getOutputStream().write('\n');
				if (get("/portal", null).statusCode() == 200) break;
			} catch (Exception e) {
				// not up yet
			}
			assertTrue(System.currentTimeMillis() < end, "Tomcat or the shell did not start");
			Thread.sleep(200);
		}
	}

	private static HttpResponse<String> get(String path, String agent) throws Exception {
		HttpRequest.Builder rq = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + HTTP + path));
		if (agent != null) rq.header("User-Agent", agent);
		return http.send(rq.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static SchedulerBean scheduler() throws Exception {
		return (SchedulerBean) Bean.searchFirst("Scheduler", "").getBean();
	}

	@Test
	void pointcutMethodIsCalledEverySecond() throws Exception {
		int before = Probe.ticks.get();
		// In 2.5 s a one-second period must fire at least twice, whenever its first tick falls.
		Thread.sleep(2500);
		assertTrue(Probe.ticks.get() >= before + 2, "ticks " + before + " -> " + Probe.ticks.get());
	}

	/** A job sent after a delay (no period) is listed beside the scheduled one, then runs once. */
	@Test
	void shellAndConsoleListTheJobs() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		// The job has a 500 ms delay and no period, so it should run exactly once.
		scheduler().sendJobAfter("later", (ICommand<Object>) () -> runs.incrementAndGet(), 500);
		try (Socket s = new Socket("127.0.0.1", SHELL)) {
			s.getOutputStream().write("jobs\n".getBytes(StandardCharsets.UTF_8));
			String answer = new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			// The shell answer starts with status 0, and each job row gives id, name, first run,
			// period and state; the delayed job shows null for both times.
			assertTrue(answer.startsWith("0\n") && answer.matches("(?s).*SchedProbe\\.tick +Immediately +00h00m01s +Actif.*")
				&& answer.matches("(?s).*\\d +later +null +null +Actif.*"), answer);
		}
		// The console URL is taken from the Scheduler link on the portal page, then fetched with
		// that User-Agent header.
		Matcher link = Pattern.compile("href=\"([^\"]+)\">Scheduler</a>").matcher(get("/portal", null).body());
		assertTrue(link.find());
		String console = get(link.group(1), "UA-XMLHttpRequest").body();
		assertTrue(console.contains("SchedProbe.tick") && console.contains("later") && console.contains("Actif"), console);
		// About 2 s after sendJobAfter, well past 500 ms, a job with no period must have run once
		// and only once.
		Thread.sleep(1500);
		assertEquals(1, runs.get());
	}

	/** Week days are written Monday first, month days day 1 first; a job runs only on the days set. */
	@Test
	void jobRunsOnlyOnItsDays() throws Exception {
		Calendar now = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); (d + 5) % 7 makes it Monday-first, so
		// Monday 2 gives 0 and Sunday 1 gives 6. The day of month is made zero-based.
		int monday0 = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7, day0 = now.get(Calendar.DAY_OF_MONTH) - 1;
		AtomicInteger[] runs = { new AtomicInteger(), new AtomicInteger(), new AtomicInteger(), new AtomicInteger() };
		// For both week and month there are two strings: one with only today set, and one with
		// every day except today.
		String[] week = { only(7, monday0, true), only(7, monday0, false) }, month = { only(31, day0, true), only(31, day0, false) };
		for (int i = 0; i < 4; i++) {
			AtomicInteger run = runs[i];
			// Jobs 0 and 1 restrict the week and leave the month open; jobs 2 and 3 do the
			// reverse.
			String days = i < 2 ? "<week all=\"no\" days=\"" + week[i] + "\"/><month all=\"yes\" days=\"\"/>"
				: "<week all=\"yes\" days=\"\"/><month all=\"no\" days=\"" + month[i - 2] + "\"/>";
			scheduler().scheduleJobElement("days" + i, (ICommand<Object>) () -> run.incrementAndGet(),
				JDOMUtil.parseDocument("<para><type value=\"PERIODIC\" hour=\"0\" minu=\"0\" seco=\"1\"/>" + days + "</para>").getRootElement());
		}
		// Gives the one-second jobs time to fire at least once if today is one of their days.
		Thread.sleep(1600);
		assertTrue(runs[0].get() > 0 && runs[2].get() > 0, "today's jobs did not run");
		assertEquals(0, runs[1].get() + runs[3].get(), "a job ran on a day it was not set for");
	}

	/**
	 * Builds an n-character flag string in which index alone is '1' when set is true, or every
	 * other position is '1' when it is false; only(7, 2, true) gives 0010000.
	 */
	private static String only(int n, int index, boolean set) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) sb.append((i == index) == set ? '1' : '0');
		return sb.toString();
	}

	/** PERIODIC sums hours, minutes and seconds into the period; TIME waits for the next time of day. */
	@Test
	void periodAndTimeOfDay() throws Exception {
		SchedulerImp imp = new SchedulerImp();
		Integer periodic = imp.scheduleJob("p", null, JDOMUtil.parseDocument("<para><type value=\"PERIODIC\" hour=\"1\" minu=\"30\" seco=\"5\"/>"
			+ "<week all=\"yes\"/><month all=\"yes\"/></para>").getRootElement());
		Integer timed = imp.scheduleJob("t", null, JDOMUtil.parseDocument("<para><type value=\"TIME\" hour=\"7\" minu=\"5\" seco=\"9\"/>"
			+ "<week all=\"yes\"/><month all=\"yes\"/></para>").getRootElement());
		for (Object[] row : imp.list()) {
			// 1 h 30 m 5 s is 3600000 + 1800000 + 5000 = 5405000 ms, and a PERIODIC job is listed
			// as starting immediately.
			if (row[0].equals(periodic)) assertEquals(java.util.List.of("Immediately", 5405000L), java.util.List.of(row[2], row[3]));
			// A TIME job is listed with its time of day and a period of one day, 86400000 ms.
			if (row[0].equals(timed)) assertEquals(java.util.List.of("07:05:09", 86400000L), java.util.List.of(row[2], row[3]));
		}
		imp.cancel(periodic);
		imp.cancel(timed);
		// Cancelling both jobs leaves this separate SchedulerImp with no jobs.
		assertEquals(0, imp.list().size());

		// calculDelay is private and static (it is invoked with a null target) and takes an hour
		// and a minute.
		Method delay = SchedulerImp.class.getDeclaredMethod("calculDelay", int.class, int.class);
		delay.setAccessible(true);
		Calendar ahead = Calendar.getInstance(), back = Calendar.getInstance();
		ahead.add(Calendar.MINUTE, 1);
		back.add(Calendar.MINUTE, -1);
		long next = (Long) delay.invoke(null, ahead.get(Calendar.HOUR_OF_DAY), ahead.get(Calendar.MINUTE));
		long tomorrow = (Long) delay.invoke(null, back.get(Calendar.HOUR_OF_DAY), back.get(Calendar.MINUTE));
		// Seconds are not passed, so the time one minute ahead may be less than 60000 ms away but
		// never more.
		assertTrue(next > 0 && next <= 60000, "delay " + next);
		// One minute back wraps to the next day: the delay is between a day minus two minutes and
		// a day minus one minute, again because seconds are dropped.
		assertTrue(tomorrow > 86400000L - 120000 && tomorrow <= 86400000L - 60000, "delay " + tomorrow);
	}
}
