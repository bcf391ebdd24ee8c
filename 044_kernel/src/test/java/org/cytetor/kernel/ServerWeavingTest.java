package org.cytetor.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.cytetor.framework.Framework;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the real kernel on a small module: the app universe is written first but has the higher
 * run level; the kernel universe holds the kernel beans of 008, 006, 018, 017, 012 and 026.
 */
class ServerWeavingTest {

	private static final String MODULE = """
			<module>
			  <universe name="app" rlvl="10">
			    <schema name="s">
			      <instance name="TestUser" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><edit name="none"/><para><greeting text="hi"/></para></para></pointcut>
			        <pointcut name="MethodProxy">
			          <field name="service"><para><proxy name="TestService" labl="" meth="hello"/></para></field>
			        </pointcut>
			      </instance>
			      <instance name="TestTarget" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/></pointcut>
			        <pointcut name="TestAspect"/>
			      </instance>
			      <instance name="TestDisabled" vers="1.0" enab="no">
			        <pointcut name="Initializer"><method name="postCreate"/></pointcut>
			      </instance>
			      <instance name="TestAspect" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/></pointcut>
			      </instance>
			      <instance name="TestService" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/></pointcut>
			      </instance>
			      <instance name="TestBoot" labl="nover">
			        <pointcut name="Initializer"><method name="postCreate"/></pointcut>
			      </instance>
			    </schema>
			  </universe>
			  <universe name="kernel" rlvl="0">
			    <schema name="core">
			      <instance name="ObjectFactory" vers="1.0"/>
			      <instance name="Context" vers="1.0"><pointcut name="ObjectFactory"/></instance>
			      <instance name="Command" vers="1.0"><pointcut name="ObjectFactory"/></instance>
			      <instance name="MethodProxy" vers="1.0"><pointcut name="ObjectFactory"/></instance>
			      <instance name="Initializer" vers="1.0"/>
			      <instance name="EventBasedProcessing" vers="1.0"/>
			      <instance name="LoggerFactory" vers="1.0"><pointcut name="ObjectFactory"/></instance>
			      <instance name="TestBoot" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/></pointcut>
			      </instance>
			    </schema>
			  </universe>
			</module>
			""";

	@Test
	void weavesTheModule(@TempDir File dir) throws Exception {
		Files.writeString(new File(dir, "cytetor.xml").toPath(), MODULE);
		Server.main(new String[] { dir.getPath() });
		assertTrue(Framework.inited());

		// Run levels: the kernel universe (rlvl 0, written second) is woven first.
		List<String> calls = Probe.calls;
		assertEquals("kernel/TestBoot", calls.get(0), calls.toString());
		// A disabled instance is neither defined nor made.
		assertTrue(Bean.search("TestDisabled", null).isEmpty());
		assertFalse(calls.contains("app/TestDisabled"), calls.toString());
		// An instance without vers only warns, and is woven.
		assertTrue(calls.contains("app/TestBoot"), calls.toString());
		// The aspect is woven before its target, written before it.
		assertBefore(calls, "app/TestAspect", "app/TestTarget");
		assertTrue(calls.contains("TestAspect->TestTarget"), calls.toString());
		// The injection edge orders the proxied bean first, and the proxy calls through.
		assertBefore(calls, "app/TestService", "app/TestUser");
		Probe user = (Probe) Bean.searchFirst("TestUser", "").getBean();
		assertEquals("hello TestUser", user.reply);
		assertEquals("hello test", user.service.call("test"));
		// Initializer: postCreate receives the inner para of pointcut/para/para.
		Element para = user.para;
		assertEquals("hi", para.getChild("greeting").getAttributeValue("text"));
		assertNull(para.getChild("edit"));
		// Kernel beans were woven too: ObjectFactory gave the Locator the MethodProxy factory.
		IMethodProxy<?> proxy = (IMethodProxy<?>) Locator.create("MethodProxy", "TestService", "", "hello");
		assertEquals("hello locator", proxy.call("locator"));
	}

	private static void assertBefore(List<String> calls, String first, String then) {
		int i = calls.indexOf(first);
		int j = calls.indexOf(then);
		assertTrue(i >= 0 && j > i, first + " before " + then + " in " + calls);
	}
}
