package org.cytetor.bean.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.cytetor.common.util.ProcessLifecycle;
import org.cytetor.kernel.KernelModule;
import org.cytetor.framework.context.IContext;
import org.cytetor.framework.context.ThreadContext;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.IObjectFactory;
import org.cytetor.framework.object.Locator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Context and ObjectFactory woven by the real kernel give each thread its context and its objects
 * from the registered factories; ContextParameter binds its rows around each call of its target.
 */
class ContextJobTest {

	private static final String MODULE = """
			  <universe name="base" rlvl="5">
			    <schema name="s">
			      <instance name="ContextParameter" vers="1.0"/>
			    </schema>
			  </universe>
			  <universe name="app" rlvl="10">
			    <schema name="s">
			      <instance name="CtxFactory" vers="1.0"><pointcut name="ObjectFactory"/></instance>
			      <instance name="CtxTarget" vers="1.0">
			        <pointcut name="ContextParameter"><para>
			          <row name="greeting" valu="hi" scop="process"/><row name="mood" valu="calm" scop="context"/>
			        </para></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""";

	/** Test bean: a factory of "counter" objects, each a new StringBuilder holding its parameters. */
	public static class Factory implements IObjectFactory<StringBuilder> {
		public String getObjectName() {
			return "counter";
		}

		public StringBuilder createObject(Object... params) {
			return new StringBuilder(params.length == 0 ? "" : String.valueOf(params[0]));
		}
	}

	/** Test bean: reads the thread context inside its calls. */
	public static class Target {
		public String read(String key) throws Exception {
			return (String) ThreadContext.lookup(key);
		}
	}

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		KernelModule.start(dir, MODULE);
	}

	@Test
	void contextLooksObjectsUpThroughTheirFactory() throws Exception {
		assertSame(Locator.create("Context"), Locator.create("Context"));
		// "counter:a" is made by the factory "counter" and kept under its whole name
		Object a = ThreadContext.lookup("counter:a", "one");
		assertEquals("one", a.toString());
		assertSame(a, ThreadContext.lookup("counter:a", "two"));
		assertNotSame(a, ThreadContext.lookup("counter:b"));
		assertNull(ThreadContext.lookup("nofactory"));
	}

	@Test
	void eachThreadHasItsContextAndForksKeepTheProcess() throws Exception {
		IContext cx = ThreadContext.get();
		assertSame(cx, ThreadContext.get());
		cx.bind("kept", "k", new ProcessLifecycle());
		cx.bind("local", "l", null);
		IContext fork = cx.fork();
		assertEquals(cx.getProcessID(), fork.getProcessID());
		assertNotEquals(cx.getID(), fork.getID());
		// only objects whose lifecycle forks them follow the fork
		assertEquals("k", fork.getObject("kept"));
		assertNull(fork.getObject("local"));
		AtomicReference<IContext> other = new AtomicReference<IContext>();
		Thread t = new Thread(() -> other.set(ThreadContext.get()));
		t.start();
		t.join();
		assertNotEquals(cx.getProcessID(), other.get().getProcessID());
		cx.unbind("kept");
		cx.unbind("local");
	}

	@Test
	void contextParameterBindsItsRowsForTheCall() throws Exception {
		IMethodProxy<String> read = (IMethodProxy<String>) Locator.create("MethodProxy", "CtxTarget", "", "read");
		assertEquals("hi", read.call("greeting"));
		assertEquals("calm", read.call("mood"));
		assertNull(ThreadContext.get().getObject("greeting"));
		// a caller's own binding is shadowed during the call, then restored
		ThreadContext.get().bind("greeting", "outer", null);
		assertEquals("hi", read.call("greeting"));
		assertEquals("outer", ThreadContext.get().getObject("greeting"));
		ThreadContext.get().unbind("greeting");
	}
}
