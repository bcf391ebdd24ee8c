package org.cytetor.bean.oracle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DBMSAlert signals an alert on the H2 data source (the DBMS_ALERT routines of stubs/), and the
 * started DBMSWaitone receives it and publishes it on its output.
 */
class DBMSAlertWeavingTest {

	static final String URL = "jdbc:h2:mem:alert;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:dbms_alert.sql'";

	private static final String MODULE = """
			  <universe name="data" rlvl="5">
			    <schema name="s">
			%s
			    </schema>
			  </universe>
			  <universe name="app" rlvl="10">
			    <schema name="s">
			      <instance name="AlertProbe" vers="1.0">
			        <pointcut name="EventHandler"><method name="receive"><para><topic name="ALERT"/></para></method></pointcut>
			      </instance>
			      <instance name="DBMSAlert" vers="1.0"><pointcut name="JNDIResource" labl="h2"/></instance>
			      <instance name="DBMSWaitone" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="publish"><para><proxy name="EventPublisher" labl="" meth="publish"/></para></field>
			        </pointcut>
			        <pointcut name="Initializer"><method name="postCreate"/><para><para><row name="alertname" valu="cytetor_test"/></para></para></pointcut>
			        <pointcut name="JNDIResource" labl="h2"/>
			        <pointcut name="EventPublisher"><para><output name="out"><topic name="ALERT"/></output></para></pointcut>
			        <pointcut name="EventHandler"><method name="start"><para><topic name="CYTETOR_STARTED"/></para></method></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""".formatted(KernelModule.dataSource(URL));

	/** Test bean: keeps the alert messages it receives */
	public static class AlertProbe {
		public final List<Object> received = new CopyOnWriteArrayList<Object>();

		public void receive(Object message) {
			received.add(message);
		}
	}

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		Files.writeString(new File(dir, "jndi.properties").toPath(),
				"java.naming.factory.initial=org.cytetor.stubs.JavaInitialContextFactory\n"
				+ "java.naming.factory.url.pkgs=org.apache.naming\n");
		// the script runs once here, before the kernel's threads open connections at the same time
		DriverManager.getConnection(URL, "sa", "").close();
		KernelModule.start(dir, MODULE);
	}

	@Test
	void signalledAlertReachesTheWaitingBean() throws Exception {
		final List<Object> received = ((AlertProbe) Bean.searchFirst("AlertProbe", "").getBean()).received;
		final IMethodProxy<?> notify = (IMethodProxy<?>) Locator.create("MethodProxy", new Object[] { "DBMSAlert", "", "notifyDBMSAlert" });
		// the waiting job registers once started: signal until it hears one, each signal from a
		// thread of its own, as a shell or request call (the bean closes the connection it used)
		for (int i = 0; i < 50 && received.isEmpty(); i++) {
			final Thread caller = new Thread(() -> {
				try { notify.call("cytetor_test", "hello"); } catch (Exception e) { throw new RuntimeException(e); }
			});
			caller.start();
			caller.join();
			Thread.sleep(200);
		}
		assertEquals("hello", received.get(0));
	}
}
