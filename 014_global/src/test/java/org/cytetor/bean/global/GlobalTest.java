/*
 * Starts the kernel once on a module where Global holds two configured rows, and TestReader reads
 * Global's values through an injected proxy while its own pointcut adds a value for its read
 * calls. The first two tests go through MethodProxy objects made by Locator, so every value passes
 * through the woven beans. The last test builds GlobalMap and GlobalLifecycle directly and needs
 * no kernel.
 */
package org.cytetor.bean.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Map;

import org.cytetor.bean.global.server.GlobalLifecycle;
import org.cytetor.bean.global.server.imp.GlobalMap;
import org.cytetor.framework.Framework;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Global woven by the real kernel: its configured values are read through a MethodProxy, and its
 * aspect adds a pointcut's values for the calls of the target.
 */
class GlobalTest {

	/**
	 * SHARED is marked exec="true" and LOCAL exec="false"; the inheritance test below shows that
	 * only SHARED reaches getAllInherited. The CALL row belongs to TestReader's Global pointcut
	 * and is tied to its read method.
	 */
	private static final String MODULE = """
			  <universe name="global" rlvl="1">
			    <schema name="core">
			      <instance name="Global" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><edit name="none"/><para>
			            <row name="SHARED" valu="configured" exec="true"/><row name="LOCAL" valu="kept" exec="false"/>
			          </para></para></pointcut>
			        <pointcut name="ObjectFactory"/>
			      </instance>
			    </schema>
			  </universe>
			  <universe name="app" rlvl="10">
			    <schema name="s">
			      <instance name="TestReader" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="global"><para><proxy name="Global" labl="" meth="get"/></para></field>
			        </pointcut>
			        <pointcut name="Global"><method name="read"/><para><row name="CALL" valu="in-call" exec="true"/></para></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""";

	/** Test bean: reads a global value through its injected proxy. */
	public static class Reader {
		/**
		 * Filled by the MethodProxy pointcut with a proxy to Global's get, so call(key) returns
		 * Global's value for that key.
		 */
		public IMethodProxy<String> global;

		public String read(String key) throws Exception {
			// Runs inside read, the method the Global pointcut selects, so Global also sees that
			// pointcut's CALL row here.
			return global.call(key);
		}
	}

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		// The kernel is started once with the temporary directory and the module text, and every
		// test reuses it.
		KernelModule.start(dir, MODULE);
		assertTrue(Framework.inited());
	}

	private static Object call(String name, String meth, Object... args) throws Exception {
		// Builds a proxy for the bean name with an empty label and method meth, then calls it with
		// args; for example call("Global", "get", "LOCAL") returns "kept".
		return ((IMethodProxy<?>) Locator.create("MethodProxy", name, "", meth)).call(args);
	}

	@Test
	void valuesReadThroughAProxy() throws Exception {
		assertEquals("configured", call("TestReader", "read", "SHARED"));
		assertEquals("in-call", call("TestReader", "read", "CALL"));
		// the pointcut's values hold for the target's calls only
		assertNull(call("Global", "get", "CALL"));
	}

	@Test
	void onlyInheritedValuesAreHandedOn() throws Exception {
		Map<?, ?> inherited = (Map<?, ?>) call("Global", "getAllInherited");
		assertEquals("configured", inherited.get("SHARED"));
		// Besides the configured rows, the inherited map carries the process environment, checked
		// here on PATH.
		assertEquals(System.getenv("PATH"), inherited.get("PATH"));
		assertFalse(inherited.containsKey("LOCAL"));
		// LOCAL can still be read through get; it is only left out of what is handed on.
		assertEquals("kept", call("Global", "get", "LOCAL"));
		assertEquals(false, call("Global", "isInherited", "LOCAL"));
	}

	@Test
	void forkedMapKeepsItsChangesToItself() {
		GlobalMap parent = new GlobalMap();
		parent.putVar("A", "1", false);
		// The fork starts from the parent's values, so A reads through as "1".
		GlobalMap child = new GlobalLifecycle().fork(parent);
		child.put("B", "2");
		assertEquals("1", child.get("A"));
		// A value put on the fork is marked inherited, yet the parent never sees it.
		assertTrue(child.getVar("B").isInherit());
		assertNull(parent.get("B"));
	}
}
