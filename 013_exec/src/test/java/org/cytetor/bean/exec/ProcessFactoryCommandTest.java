/*
 * Starts the kernel with a TestRunner and two command sources. A ProcessFactory publishes straight
 * to TestRunner.run. An XMLCommandFactory publishes to the EventPublisher on topic XML, where
 * XMLToProcess handles the event and publishes to the same runner. The runner executes each
 * command and records its toString, which lists the command's words one per line. The tests call
 * the factories directly, wait for the event path, and check the static parsing and environment
 * helpers.
 */
package org.cytetor.bean.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cytetor.bean.exec.server.imp.ExecUtil;
import org.cytetor.bean.exec.server.imp.PProcess;
import org.cytetor.framework.Framework;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.command.ICommand;
import org.cytetor.kernel.KernelModule;
import org.jdom.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A ProcessFactory woven by the real kernel publishes its command line, and the published
 * execution runs with its arguments and environment; an XMLCommandFactory's document reaches an
 * XMLToProcess through the event beans and runs the same way.
 */
class ProcessFactoryCommandTest {

	/**
	 * Each exec element gives a command line, and its row elements add environment variables:
	 * EXTRA=x for ProcessFactory and EXTRA=y for XMLCommandFactory.
	 */
	private static final String MODULE = """
			  <universe name="app" rlvl="10">
			    <schema name="s">
			      <instance name="TestRunner" vers="1.0"/>
			      <instance name="ProcessFactory" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><edit name="none"/><para><exec command="echo a b"><row name="EXTRA" valu="x"/></exec></para></para></pointcut>
			        <pointcut name="MethodProxy">
			          <field name="publish"><para><proxy name="TestRunner" labl="" meth="run"/></para></field>
			        </pointcut>
			      </instance>
			      <instance name="XMLCommandFactory" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><edit name="none"/><para><exec command="printenv EXTRA"><row name="EXTRA" valu="y"/></exec></para></para></pointcut>
			        <pointcut name="MethodProxy">
			          <field name="publish"><para><proxy name="EventPublisher" labl="" meth="publish"/></para></field>
			        </pointcut>
			        <pointcut name="EventPublisher"><para><output name="xmlCommand"><topic name="XML"/></output></para></pointcut>
			      </instance>
			      <instance name="XMLToProcess" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="publish"><para><proxy name="TestRunner" labl="" meth="run"/></para></field>
			        </pointcut>
			        <pointcut name="EventHandler"><method name="processEventXml"><para><topic name="XML"/></para></method></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""";

	/** Runs every execution published to it. */
	public static class Runner {
		/**
		 * Shared by the tests through the single woven Runner, so each test clears it first.
		 */
		public final List<String> ran = new ArrayList<String>();

		/**
		 * The command runs before it is recorded, so a command whose process throws is never
		 * added.
		 */
		public void run(Object source, String output, Object command) throws Exception {
			((ICommand<?>) command).process();
			ran.add(command.toString());
		}
	}

	private static ProcessFactoryBean factory;
	private static Runner runner;

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		KernelModule.start(dir, MODULE);
		assertEquals(true, Framework.inited());
		factory = (ProcessFactoryBean) Bean.searchFirst("ProcessFactory", "").getBean();
		runner = (Runner) Bean.searchFirst("TestRunner", "").getBean();
	}

	@Test
	void runsTheCommandLineWithItsArguments() throws Exception {
		runner.ran.clear();
		// processEvent runs the configured "echo a b", while processCommand runs the line it is
		// given.
		factory.processEvent();
		factory.processCommand("echo c d");
		assertEquals(List.of("echo\na\nb", "echo\nc\nd"), runner.ran);

		// exit status: printenv fails on a variable the environment lacks: the configured row is handed on
		factory.processCommand("printenv EXTRA");
		// NOT_IN_ENV is absent, so printenv exits with status 1, which shows up in the exception's
		// message.
		Exception e = assertThrows(Exception.class, () -> factory.processCommand("printenv NOT_IN_ENV"));
		assertTrue(e.getMessage().contains("RETURN ERROR : 1"), e.getMessage());
	}

	@Test
	void xmlCommandRunsThroughXMLToProcess() throws Exception {
		runner.ran.clear();
		XMLCommandFactoryBean xml = (XMLCommandFactoryBean) Bean.searchFirst("XMLCommandFactory", "").getBean();
		// The double space is dropped when the line is split, leaving the two words printenv and
		// EXTRA.
		xml.processCommand("printenv  EXTRA");
		// The event path does not finish within processCommand, so the test polls for up to ten
		// seconds until the runner records something.
		for (long end = System.currentTimeMillis() + 10000; runner.ran.isEmpty() && System.currentTimeMillis() < end;)
			Thread.sleep(50);
		assertEquals(List.of("printenv\nEXTRA"), runner.ran);
	}

	@Test
	void commandParsing() throws Exception {
		Element para = new Element("para");
		// A para without an exec child cannot be parsed.
		assertThrows(Exception.class, () -> PProcess.parseXmlToCommand(para, new HashMap<String, String>(), "1"));
		// getChild is used without a null check, so the failed parse above has already left an
		// exec element on para.
		para.getChild("exec").setAttribute("command", "  ls   -l  ");
		// Leading, trailing and repeated spaces are dropped, leaving two words.
		assertEquals("ls\n-l", PProcess.parseXmlToCommand(para, new HashMap<String, String>(), "1").toString());
		para.getChild("exec").setAttribute("command", "ls \"a b\" c");
		// Double quotes keep "a b" together as one argument.
		assertEquals("ls\na b\nc", PProcess.parseXmlToCommand(para, new HashMap<String, String>(), "1").toString());

		Map<String, String> env = new HashMap<String, String>(Map.of("HOME", "/h"));
		// merge expands ${NAME} from the map: HOME turns A into /h/a, and the unknown NONE expands
		// to nothing, leaving B as b.
		ExecUtil.merge(env, Map.of("A", "${HOME}/a", "B", "${NONE}b"));
		assertEquals(Map.of("HOME", "/h", "A", "/h/a", "B", "b"), env);
		// toString quotes an argument that contains a space, the reverse of the parsing above.
		assertEquals("ls \"a b\" c", ExecUtil.toString(new String[] { "ls", "a b", "c" }));
	}
}
