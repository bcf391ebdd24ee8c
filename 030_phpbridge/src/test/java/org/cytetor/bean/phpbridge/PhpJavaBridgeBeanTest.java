package org.cytetor.bean.phpbridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.cytetor.kernel.KernelModule;
import org.cytetor.kernel.Server;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PhpJavaBridge bean woven by the real kernel, the bridge's PhpJavaServlet in the embedded
 * Tomcat: a script run by php-cli with the bridge's Java.inc calls PhpJavaInvoker.invoke.
 */
class PhpJavaBridgeBeanTest {

	private static final String MODULE = """
			  <universe name="web" rlvl="10">
			    <schema name="web">
			%s
			      <instance name="PhpJavaBridge" labl="calc" vers="1.0"/>
			    </schema>
			  </universe>
			  <universe name="services" rlvl="20">
			    <schema name="s">
			      <instance name="TestAdder" vers="1.0">
			        <pointcut name="PhpJavaBridge" labl="calc"><method name="add"/></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""";

	/** Test bean: its method is served to PHP. */
	public static class Adder {
		public long add(long a, long b) {
			return a + b;
		}
	}

	private static File dir;

	@BeforeAll
	static void start(@TempDir File tmp) throws Exception {
		dir = tmp;
		// the bridge's servlet needs its context listener, declared in the web root's web.xml (PHP calls
		// Java only: no php-cgi FastCGI daemon)
		new File(dir, "WEB-INF").mkdir();
		Files.writeString(new File(dir, "WEB-INF/web.xml").toPath(), "<web-app><context-param><param-name>use_fast_cgi"
				+ "</param-name><param-value>Off</param-value></context-param><listener><listener-class>"
				+ "io.soluble.pjb.servlet.ContextLoaderListener</listener-class></listener></web-app>");
		// the PHP client ships in the bridge's jar
		try (InputStream in = Server.class.getClassLoader().getResourceAsStream("META-INF/java/Java.inc")) {
			Files.copy(in, new File(dir, "Java.inc").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		KernelModule.start(dir, MODULE.formatted(KernelModule.tomcat(19021,
				"<servlet name=\"php\" class=\"io.soluble.pjb.servlet.PhpJavaServlet\" mapping=\"/JavaBridge/*\" loadOnStartup=\"1\"/>"))
				.replace("baseDir=\".\"", "baseDir=\"" + dir + "\""));
		// Tomcat starts on CYTETOR_STARTED, after Server.main has returned
		long end = System.currentTimeMillis() + 30000;
		while (!up()) {
			assertTrue(System.currentTimeMillis() < end, "Tomcat did not start");
			Thread.sleep(200);
		}
	}

	private static boolean up() {
		try (Socket s = new Socket("127.0.0.1", 19021)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs a PHP script (after the bridge's settings and Java.inc) with php-cli; its output. */
	private static String php(String code) throws Exception {
		File script = new File(dir, "call.php");
		Files.writeString(script.toPath(), "<?php\ndefine('JAVA_HOSTS', '127.0.0.1:19021');\n"
				+ "define('JAVA_SERVLET', '/JavaBridge/JavaBridge.phpjavabridge');\nrequire_once('Java.inc');\n"
				+ "$inv = new Java('org.cytetor.bean.phpbridge.server.imp.PhpJavaInvoker', 'calc');\n" + code);
		Process p = new ProcessBuilder("php", script.getPath()).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return out;
	}

	@Test
	void phpScriptGetsTheBeanMethodResult() throws Exception {
		assertEquals("42", php("echo java_values($inv->invoke('add', array(2, 40)));"));
	}

	@Test
	void unknownServiceIsAJavaException() throws Exception {
		String out = php("try { $inv->invoke('sub', array(2, 40)); } catch (JavaException $e) { echo 'refused: ', $e->getCause(); }");
		assertTrue(out.contains("refused: ") && out.contains("Service not found: sub"), out);
	}
}
