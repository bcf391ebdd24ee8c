package org.cytetor.bean.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cytetor.framework.Framework;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.command.ICommand;
import org.cytetor.kernel.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A ProcessFactory woven by the real kernel publishes its command line, and the published
 * execution runs with its arguments.
 */
class ProcessFactoryCommandTest {

	private static final String MODULE = """
			<module>
			  <universe name="kernel" rlvl="0">
			    <schema name="core">
			      <instance name="ObjectFactory" vers="1.0"/>
			      <instance name="Context" vers="1.0"><pointcut name="ObjectFactory"/></instance>
			      <instance name="Command" vers="1.0"><pointcut name="ObjectFactory"/></instance>
			      <instance name="MethodProxy" vers="1.0"><pointcut name="ObjectFactory"/></instance>
			      <instance name="Initializer" vers="1.0"/>
			      <instance name="EventBasedProcessing" vers="1.0"/>
			    </schema>
			  </universe>
			  <universe name="app" rlvl="10">
			    <schema name="s">
			      <instance name="TestRunner" vers="1.0"/>
			      <instance name="ProcessFactory" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><edit name="none"/><para><exec command="echo a b"/></para></para></pointcut>
			        <pointcut name="MethodProxy">
			          <field name="publish"><para><proxy name="TestRunner" labl="" meth="run"/></para></field>
			        </pointcut>
			      </instance>
			    </schema>
			  </universe>
			</module>
			""";

	/** Runs every execution published to it. */
	public static class Runner {
		public final List<String> ran = new ArrayList<String>();

		public void run(Object source, String output, Object command) throws Exception {
			((ICommand<?>) command).process();
			ran.add(command.toString());
		}
	}

	@Test
	void runsTheCommandLineWithItsArguments(@TempDir File dir) throws Exception {
		Files.writeString(new File(dir, "cytetor.xml").toPath(), MODULE);
		Server.main(new String[] { dir.getPath() });
		assertEquals(true, Framework.inited());

		ProcessFactoryBean factory = (ProcessFactoryBean) Bean.searchFirst("ProcessFactory", "").getBean();
		factory.processEvent();
		factory.processCommand("echo c d");
		Runner runner = (Runner) Bean.searchFirst("TestRunner", "").getBean();
		assertEquals(List.of("echo\na\nb", "echo\nc\nd"), runner.ran);
	}
}
