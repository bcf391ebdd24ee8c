/*
 * Starts the kernel with an OutputHandler at WARNING that feeds the LoggerFactory's logger, and
 * two FileHandlers: a daily app.log and a size-limited rot.log. Two Loggers at INFO are each tied
 * to one handler, and two User beans, LogUser and RotUser, are advised by them. System.out is teed
 * into a buffer before weaving. The tests drive User.say through proxies and read the files back.
 * They check level filtering, disabling an advice, logging of heard events, console output from
 * the handler's level, and starting rot.log over past its size.
 */
package org.cytetor.bean.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.cytetor.bean.logger.shared.UtilFileHandler;
import org.cytetor.kernel.KernelModule;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Logging through the real kernel: a Logger aspect sends its targets' log lines to the file of
 * its FileHandler from the Logger's level, and logs the events it hears; the LoggerFactory's
 * logger prints through the OutputHandler from that handler's level.
 */
class LoggerJobTest {

	/**
	 * The labl rot pairs the second Logger with the second FileHandler. The unlabelled Logger
	 * writes to app.log and also handles NEWS. The rotation test reads maxb=1 as a limit of 1024
	 * bytes.
	 */
	private static final String MODULE = """
			  <universe name="base" rlvl="5">
			    <schema name="s">
			      <instance name="OutputHandler" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/><para><para><log level="WARNING"/></para></para></pointcut>
			      </instance>
			      <instance name="LoggerFactory" vers="1.0">
			        <pointcut name="ObjectFactory"/>
			        <pointcut name="OutputHandler"/>
			      </instance>
			    </schema>
			  </universe>
			  <universe name="app" rlvl="10">
			    <schema name="s">
			      <instance name="FileHandler" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><para><log dir="logs-test/" file="app.log" daily="yes" rotate="no" level="INFO"/></para></para></pointcut>
			      </instance>
			      <instance name="FileHandler" labl="rot" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><para><log dir="logs-test" file="rot.log" daily="no" rotate="yes" maxb="1" level="INFO"/></para></para></pointcut>
			      </instance>
			      <instance name="Logger" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/><para><para><log level="INFO"/></para></para></pointcut>
			        <pointcut name="FileHandler"/>
			        <pointcut name="EventHandler"><method name="log"><para><topic name="NEWS"/></para></method></pointcut>
			      </instance>
			      <instance name="Logger" labl="rot" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/><para><para><log level="INFO"/></para></para></pointcut>
			        <pointcut name="FileHandler" labl="rot"/>
			      </instance>
			      <instance name="LogUser" vers="1.0"><pointcut name="Logger"/></instance>
			      <instance name="RotUser" vers="1.0"><pointcut name="Logger" labl="rot"/></instance>
			    </schema>
			  </universe>
			""";

	/** Test bean: logs through the framework's Log. */
	public static class User {
		public void say(String text) {
			// One INFO and one FINE line per call: an INFO level keeps the first and drops the
			// second.
			Log.info(text);
			Log.fine(text + " finely");
		}
	}

	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The daily handler writes under a folder named by UtilFileHandler.mkDay, so the expected path
	 * is built the same way.
	 */
	private static final File app = new File("logs-test/" + UtilFileHandler.mkDay() + "/app.log");
	private static final File rot = new File("logs-test/rot.log");
	/**
	 * The unlabelled Logger, whose level and advice the first test changes and then restores.
	 */
	private static LoggerBean logger;

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		// the OutputHandler takes System.out when it is made: a copy of it is kept here
		PrintStream stdout = System.out;
		// Each byte goes both to the buffer and to the real stdout, so output stays visible while
		// the tests search it; autoflush is on.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) throws IOException {
				out.write(b);
				stdout.write(b);
			}
		}, true));
		// the handlers append: lines of an earlier run are dropped first
		Files.deleteIfExists(app.toPath());
		Files.deleteIfExists(rot.toPath());
		KernelModule.start(dir, MODULE);
		logger = (LoggerBean) Bean.searchFirst("Logger", "").getBean();
	}

	/**
	 * A fresh proxy per call, so that every line passes through the named bean's Logger advice.
	 */
	private static void say(String bean, String text) throws Exception {
		((IMethodProxy<?>) Locator.create("MethodProxy", bean, "", "say")).call(text);
	}

	private static String read(File f) throws IOException {
		return Files.readString(f.toPath());
	}

	@Test
	void loggerWritesItsTargetsLinesFromItsLevel() throws Exception {
		say("LogUser", "first line");
		// (?s) lets .* span lines, and \R requires the line to end right after the text.
		assertTrue(read(app).matches("(?s).*INFO.*first line\\R.*"), read(app));
		assertFalse(read(app).contains("first line finely"), read(app));
		// Raised to WARNING only around the second say, then put back so that later tests log at
		// INFO.
		logger.setLevel("WARNING");
		say("LogUser", "second line");
		logger.setLevel("INFO");
		assertFalse(read(app).contains("second line"), read(app));
		// a disabled advice leaves the target to the factory's logger
		logger.setEnabled("LogUser", false);
		say("LogUser", "third line");
		logger.setEnabled("LogUser", true);
		// The third line went to the factory's logger instead, so app.log must lack it.
		assertFalse(read(app).contains("third line"), read(app));
	}

	@Test
	void loggerLogsTheEventsItHears() throws Exception {
		((IMethodProxy<?>) Locator.create("MethodProxy", "EventBasedProcessing", "", "publish")).call("NEWS", "extra");
		long end = System.currentTimeMillis() + 5000;
		while (!read(app).contains("extra") && System.currentTimeMillis() < end) Thread.sleep(20);
		assertTrue(read(app).contains("received an event on topic(NEWS)"), read(app));
		assertTrue(read(app).contains("extra"), read(app));
	}

	@Test
	void outputHandlerPrintsFromItsLevel() throws Exception {
		Log.warning("warned once");
		Log.info("informed once");
		// WARNING passes the OutputHandler's level and INFO does not; the trailing \n checks that
		// the line ends there.
		assertTrue(out.toString().contains("warned once\n"), out.toString());
		assertFalse(out.toString().contains("informed once"), out.toString());
	}

	@Test
	void fileHandlerStartsItsFileOverAtItsSize() throws Exception {
		String text = "x".repeat(100);
		// past 1 KB the file is started over: write until it was, then once more
		for (int i = 0; i < 100 && (i < 10 || rot.length() > 0); i++) say("RotUser", "line " + i + " " + text);
		say("RotUser", "after the limit");
		String log = read(rot);
		assertTrue(log.contains("after the limit"), log);
		assertFalse(log.contains("line 0 "), log);
		assertTrue(rot.length() < 1024, log);
	}

	@Test
	void anAbsoluteLogDirectoryStaysAbsolute() {
		// With false as the third argument, the directory and name are expected to be joined as
		// given, keeping the leading slash.
		assertEquals("/var/log/app/app.log", UtilFileHandler.mkFile("/var/log/app/", "app.log", false));
	}
}
