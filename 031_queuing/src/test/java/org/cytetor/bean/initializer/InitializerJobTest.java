/*
 * Weaves three Probe beans under different names: InitUser, whose postCreate gets a nested para
 * and calls InitPlain through an injected proxy; InitPlain, initialised through start; and
 * InitBare, whose postCreate has no para. The static calls list records every initialisation in
 * order. The tests use it to check that each selected method runs once and that a bean is
 * initialised before another bean whose proxy calls it.
 */
package org.cytetor.bean.initializer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cytetor.kernel.KernelModule;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.injection.IMethodProxy;
import org.jdom.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Initializer woven by the real kernel calls the selected method once at weaving, with the
 * inner para, after the beans its proxies call.
 */
class InitializerJobTest {

	/**
	 * InitUser's outer para holds an edit element and an inner para; only the inner one, carrying
	 * greeting, is expected to reach postCreate.
	 */
	private static final String MODULE = """
			  <universe name="app" rlvl="10">
			    <schema name="s">
			      <instance name="InitUser" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><edit name="none"/><para><greeting text="hi"/></para></para></pointcut>
			        <pointcut name="MethodProxy">
			          <field name="named"><para><proxy name="InitPlain" meth="getName"/></para></field>
			        </pointcut>
			      </instance>
			      <instance name="InitPlain" vers="1.0">
			        <pointcut name="Initializer"><method name="start"/></pointcut>
			      </instance>
			      <instance name="InitBare" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""";

	/** Test bean: records its initialisation calls. */
	public static class Probe {
		/**
		 * Shared by all three beans and kept in call order, which the order assertion depends on.
		 */
		public static final List<String> calls = new ArrayList<String>();
		public IMethodProxy<String> named;
		public Element para;
		public String name;

		public void postCreate(Element para) throws Exception {
			this.para = para;
			// Reads the name from the bean's metadata, so one class can tell its three instances
			// apart.
			name = Bean.getMetadata(this).getName();
			calls.add(name + ".postCreate");
			// Only InitUser has named injected, so only it adds a proxy entry, and that entry
			// shows InitPlain's name as set by its start.
			if (named != null) calls.add("proxy " + named.call());
		}

		public void start() throws Exception {
			name = Bean.getMetadata(this).getName();
			calls.add(name + ".start");
		}

		public String getName() {
			return name;
		}
	}

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		KernelModule.start(dir, MODULE);
	}

	private static Probe bean(String name) throws Exception {
		return (Probe) Bean.searchFirst(name, "").getBean();
	}

	@Test
	void initializerCallsTheSelectedMethodOnce() throws Exception {
		// InitPlain is initialised first: InitUser's postCreate calls it through its proxy
		assertEquals(List.of("InitPlain.start", "InitUser.postCreate", "proxy InitPlain"), Probe.calls.subList(0, 3));
		// Four calls: the three above, plus InitBare.postCreate, whose position is not checked.
		assertEquals(4, Probe.calls.size(), Probe.calls.toString());
		// start takes no para, so InitPlain's para field stays null.
		assertNull(bean("InitPlain").para);
	}

	@Test
	void postCreateReceivesTheInnerPara() throws Exception {
		Element para = bean("InitUser").para;
		assertEquals("hi", para.getChild("greeting").getAttributeValue("text"));
		// The edit element sat in the outer para, so its absence shows that only the inner para
		// was passed.
		assertNull(para.getChild("edit"));
		// without a para the method still runs, with null
		assertNull(bean("InitBare").para);
		assertEquals("InitBare", bean("InitBare").name);
	}
}
