/*
 * Starts a kernel with an in-memory H2 data source whose INIT statement creates an item table,
 * weaves Dataset with that source and a commit/rollback transaction, and drives Dataset through
 * MethodProxy. The call helper looks up a proxy for each call by bean, empty label and method
 * name. The select helper renders rows as name=qty pairs, so one string compares a whole result,
 * including its order.
 */
package org.cytetor.bean.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Dataset, woven with the H2 data source (JNDIResource) and Transaction, builds its SQL from its
 * arguments.
 */
class DatasetWeavingTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive between connections, so rows
	 * committed by one proxied call are still there for the next.
	 */
	private static final String MODULE = """
			  <universe name="data" rlvl="5">
			    <schema name="s">
			%s
			    </schema>
			  </universe>
			  <universe name="app" rlvl="10">
			    <schema name="s">
			      <instance name="Dataset" vers="1.0">
			        <pointcut name="JNDIResource" labl="h2"/>
			        <pointcut name="Transaction"><para><transaction after="COMMIT" onerror="ROLLBACK"/></para></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""".formatted(KernelModule.dataSource("jdbc:h2:mem:sql;DB_CLOSE_DELAY=-1;INIT=CREATE TABLE IF NOT EXISTS item(id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(40), qty INT)"));

	private static final String[] COLUMNS = { "id", "name", "qty" };
	private static final String[] KEY = { "id" };

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		// Written before start, so the JNDI settings are already in the directory the kernel is
		// given.
		Files.writeString(new File(dir, "jndi.properties").toPath(),
				"java.naming.factory.initial=org.cytetor.stubs.JavaInitialContextFactory\n"
				+ "java.naming.factory.url.pkgs=org.apache.naming\n");
		KernelModule.start(dir, MODULE);
	}

	private static Object call(String method, Object... args) throws Exception {
		return ((IMethodProxy<?>) Locator.create("MethodProxy", new Object[] { "Dataset", "", method })).call(args);
	}

	@SuppressWarnings("unchecked")
	private static String select(String where, String order, int limit) throws Exception {
		// Each row is an Object[] in the order of the requested columns, so r[0] is the name and
		// r[1] the quantity.
		final List<Object[]> rows = (List<Object[]>) call("selectDataset", "item", new String[] { "name", "qty" }, where, order, limit);
		return rows.stream().map(r -> r[0] + "=" + r[1]).collect(Collectors.joining(","));
	}

	@Test
	void insertSelectUpdateDelete() throws Exception {
		final Integer[] keys = (Integer[]) call("insertDataset", "item", new String[] { "name", "qty" }, new Object[] { "apple", 3 }, true);
		assertNotNull(keys[0]);
		call("insertDataset", "item", new String[] { "name", "qty" }, new Object[] { "pear", 5 }, false);
		call("insertDataset", "item", new String[] { "name", "qty" }, new Object[] { "plum", 1 }, false);
		// A null filter with limit -1 returns every row, here in id order: apple=3, pear=5,
		// plum=1.
		assertEquals("apple=3,pear=5,plum=1", select(null, "id", -1));
		// The filter qty > 2 keeps apple (3) and pear (5); descending quantity puts pear first.
		assertEquals("pear=5,apple=3", select("qty > 2", "qty desc", -1));
		// An empty filter keeps every row; ordering by qty with limit 1 leaves only plum, whose
		// quantity 1 is the lowest.
		assertEquals("plum=1", select("", "qty", 1));

		// one call: delete apple, set pear's quantity, add a fig
		final Integer pear = (Integer) ((List<Object[]>) call("selectDataset", "item", KEY, "name = 'pear'", null, -1)).get(0)[0];
		// After this call, fig sorts after plum in id order because its explicit id 10 is above
		// the ids generated for the first three inserts.
		call("majDataset", "item", COLUMNS, KEY, new Object[] { keys[0] }, new Object[] { pear, "pear", 7 },
				new Object[] { 10, "fig", 2 }, false);
		assertEquals("pear=7,plum=1,fig=2", select(null, "id", -1));
	}
}
