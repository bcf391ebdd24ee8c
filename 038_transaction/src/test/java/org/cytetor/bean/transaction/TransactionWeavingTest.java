package org.cytetor.bean.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.cytetor.common.util.SQL;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Transaction aspect commits a call that returns and rolls back one that throws, on the
 * "connection" its factory opens from the H2 data source that JNDIResource binds.
 */
class TransactionWeavingTest {

	static final String URL = "jdbc:h2:mem:tx;DB_CLOSE_DELAY=-1;INIT=CREATE TABLE IF NOT EXISTS item(id INT PRIMARY KEY, name VARCHAR(40))";

	private static final String MODULE = """
			  <universe name="data" rlvl="5">
			    <schema name="s">
			%s
			    </schema>
			  </universe>
			  <universe name="app" rlvl="10">
			    <schema name="s">
			      <instance name="TxProbe" vers="1.0">
			        <pointcut name="JNDIResource" labl="h2"/>
			        <pointcut name="Transaction"><para><transaction before="NOTHING" after="COMMIT" onerror="ROLLBACK"/></para></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""".formatted(KernelModule.dataSource(URL));

	/** Test bean: writes a row, then fails when asked */
	public static class TxProbe {
		public void write(Integer id, String name, Boolean fail) throws Exception {
			SQL.updateArray("insert into item(id, name) values (?, ?)", new Object[][] { { id, name } });
			if (fail)
				throw new Exception("failed after the write");
		}
	}

	private static IMethodProxy<?> write;

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		Files.writeString(new File(dir, "jndi.properties").toPath(),
				"java.naming.factory.initial=org.cytetor.stubs.JavaInitialContextFactory\n"
				+ "java.naming.factory.url.pkgs=org.apache.naming\n");
		KernelModule.start(dir, MODULE);
		write = (IMethodProxy<?>) Locator.create("MethodProxy", new Object[] { "TxProbe", "", "write" });
	}

	/** Committed names, read on a connection of its own */
	private static List<String> committed() throws Exception {
		final List<String> names = new ArrayList<String>();
		try (Connection c = DriverManager.getConnection(URL, "sa", "");
				ResultSet rs = c.createStatement().executeQuery("select name from item order by id")) {
			while (rs.next())
				names.add(rs.getString(1));
		}
		return names;
	}

	@Test
	void commitsOnReturnAndRollsBackOnError() throws Exception {
		write.call(1, "kept", false);
		assertEquals(List.of("kept"), committed());
		assertThrows(Exception.class, () -> write.call(2, "lost", true));
		// the same thread keeps its connection: a later commit must not carry the failed row
		write.call(3, "later", false);
		assertEquals(List.of("kept", "later"), committed());
	}
}
