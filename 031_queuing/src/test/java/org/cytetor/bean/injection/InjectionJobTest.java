/*
 * Starts the kernel with a ProcessAnalyzer and two Probe beans: InjService as the proxied service,
 * and InjUser holding three MethodProxy fields that point at it. twice is called synchronously,
 * record with asyn and where with fork. The tests call these fields, or proxies made through
 * Locator. They check argument conversion, exception passing, the threads that queued calls run
 * on, and the call graph written to call.log in the working directory.
 */
package org.cytetor.bean.injection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cytetor.kernel.KernelModule;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MethodProxy fields injected by the real kernel call the proxied bean, synchronously or on its
 * queue; the ProcessAnalyzer writes the call graph to call.log.
 */
class InjectionJobTest {

	/**
	 * asyn=yes is expected to make record return null at once; fork=yes makes where run on the
	 * bean's queue while the caller waits for its result.
	 */
	private static final String MODULE = """
			  <universe name="base" rlvl="5">
			    <schema name="s">
			      <instance name="ProcessAnalyzer" vers="1.0"><pointcut name="ObjectFactory"/></instance>
			    </schema>
			  </universe>
			  <universe name="app" rlvl="10">
			    <schema name="s">
			      <instance name="InjService" vers="1.0"/>
			      <instance name="InjUser" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="twice"><para><proxy name="InjService" meth="twice"/></para></field>
			          <field name="record"><para><proxy name="InjService" meth="record" asyn="yes"/></para></field>
			          <field name="where"><para><proxy name="InjService" meth="where" fork="yes"/></para></field>
			        </pointcut>
			      </instance>
			    </schema>
			  </universe>
			""";

	/** Test bean: the proxied service and, as InjUser, its caller. */
	public static class Probe {
		public IMethodProxy<Integer> twice;
		public IMethodProxy<Void> record;
		public IMethodProxy<String> where;
		/**
		 * An instance list, so only InjService's copy fills when the proxies call record; it is
		 * copy-on-write because queued calls add from worker threads.
		 */
		public final List<String> records = new CopyOnWriteArrayList<String>();

		public int twice(int i) {
			return 2 * i;
		}

		public void record(String s) {
			records.add(s + "@" + Thread.currentThread().getName());
		}

		/**
		 * Records the call and returns the thread name, so the test can compare the thread that
		 * ran it with the caller's.
		 */
		public String where(String s) {
			record(s);
			return Thread.currentThread().getName();
		}

		public int outer(int i) throws Exception {
			// Calls InjService through InjUser's proxy, so the analyzer sees outer calling twice:
			// 5 gives 2*5+1 = 11.
			return twice.call(i) + 1;
		}

		public void fail() {
			throw new IllegalStateException("boom");
		}
	}

	private static Probe service;
	private static Probe user;

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		KernelModule.start(dir, MODULE);
		// Kept so that the tests can read the injected fields and the records of the bean
		// instances.
		service = (Probe) Bean.searchFirst("InjService", "").getBean();
		user = (Probe) Bean.searchFirst("InjUser", "").getBean();
	}

	@Test
	void injectedProxyCallsTheBean() throws Exception {
		assertEquals(42, user.twice.call(21));
		// a shell line hands its words as a String[]: each is converted to the parameter type
		assertEquals(42, user.twice.call((Object[]) new String[] { "21" }));
		// the bean's own exception reaches the caller
		IMethodProxy<?> fail = (IMethodProxy<?>) Locator.create("MethodProxy", "InjService", "", "fail");
		Exception e = assertThrows(Exception.class, () -> fail.call());
		assertTrue(e.getMessage().contains("boom"), e.getMessage());
	}

	@Test
	void queuedProxiesRunOnTheBeanQueue() throws Exception {
		String caller = Thread.currentThread().getName();
		// fork: run once on the bean's queue, the caller waits for the result
		String worker = user.where.service("forked");
		assertNotEquals(caller, worker);
		// Exactly one record so far: the forked call ran where once, on the thread it returned.
		assertEquals(List.of("forked@" + worker), service.records);
		// asyn: queued, the caller gets null at once
		assertNull(user.record.service("late"));
		// The asyn call returns before its work runs, so the test polls for the second record.
		long end = System.currentTimeMillis() + 5000;
		while (service.records.size() < 2 && System.currentTimeMillis() < end) Thread.sleep(20);
		assertEquals(2, service.records.size());
		assertTrue(service.records.get(1).startsWith("late@"));
		// The late record names a worker thread, not the caller's.
		assertTrue(!service.records.get(1).endsWith("@" + caller), service.records.toString());
	}

	@Test
	void analyzerWritesTheCallGraph() throws Exception {
		IMethodProxy<?> outer = (IMethodProxy<?>) Locator.create("MethodProxy", "InjUser", "", "outer");
		assertEquals(11, outer.call(5));
		// Expected graph: the caller as [ID]outer, then on the next line the callee, indented
		// three spaces, as [ID]twice.
		String user = "[" + Bean.searchFirst("InjUser", "").getID() + "]outer";
		String service = "   [" + Bean.searchFirst("InjService", "").getID() + "]twice";
		String log = Files.readString(new File("call.log").toPath());
		assertTrue(log.contains(user + System.lineSeparator() + service), log);
	}
}
