/*
 * Starts the kernel with a module that binds an H2 data source in JNDI and puts a DBHandler on the
 * logger factory, then checks through plain JDBC what reaches table alog. weave writes
 * jndi.properties into the kernel's folder and runs the init script before KernelModule.start. The
 * test logs through Log and reads back the rows whose message starts with "alog ". It then inserts
 * a back-dated row directly and calls the handler's purge through a MethodProxy to see that row
 * removed.
 */
package org.cytetor.bean.jndi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DBHandler on the logger factory writes the log records into table alog (DDL alog.sql) of the H2
 * data source bound in JNDI, and purges those older than its retention.
 */
class DBHandlerWeavingTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
	 * the pool and the test's own connections share the same table; INIT runs the script on each
	 * connection opened with this URL.
	 */
	static final String URL = "jdbc:h2:mem:alog;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:alog.sql'";

	/**
	 * formatted puts URL into the url address, so the JNDI data source and the test open the same
	 * database; the DBHandler para names jdbc/h2, the binding under java:/comp/env, with level
	 * INFO and retention 7.
	 */
	private static final String MODULE = """
			  <universe name="log" rlvl="1">
			    <schema name="s">
			      <instance name="JNDIContext" vers="1.0"/>
			      <instance name="JNDIResource" labl="h2" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/><para><edit name="none"/><para>
			          <namespace name="java:/comp/env/jdbc"/>
			          <reference className="javax.sql.DataSource" factory="org.apache.tomcat.dbcp.dbcp.BasicDataSourceFactory">
			            <address type="driverClassName" value="org.h2.Driver"/>
			            <address type="url" value="%s"/>
			            <address type="username" value="sa"/>
			            <address type="defaultAutoCommit" value="false"/>
			            <address type="maxIdle" value="0"/>
			          </reference>
			        </para></para></pointcut>
			        <pointcut name="JNDIContext"/>
			      </instance>
			      <instance name="DBHandler" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><edit name="org.cytetor.bean.logger.editor.DBHandlerEditor"/><para><log datasource="jdbc/h2" level="INFO" retention="7"/></para></para></pointcut>
			      </instance>
			      <instance name="LoggerFactory" vers="1.0">
			        <pointcut name="ObjectFactory"/>
			        <pointcut name="DBHandler"/>
			      </instance>
			    </schema>
			  </universe>
			""".formatted(URL);

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		// The naming settings go into the same folder that is handed to KernelModule.start, before
		// the kernel creates JNDIContext and JNDIResource.
		Files.writeString(new File(dir, "jndi.properties").toPath(),
				"java.naming.factory.initial=org.cytetor.stubs.JavaInitialContextFactory\n"
				+ "java.naming.factory.url.pkgs=org.apache.naming\n");
		// the script runs once here, before the kernel's threads open connections at the same time
		DriverManager.getConnection(URL, "sa", "").close();
		KernelModule.start(dir, MODULE);
	}

	private static List<String> messages(Connection c) throws Exception {
		final List<String> msgs = new ArrayList<String>();
		// The like filter keeps only this test's rows, so other records the kernel logs don't
		// disturb the comparison; ordering by dcre puts the back-dated row first.
		try (ResultSet rs = c.createStatement().executeQuery("select lvel, msg from alog where msg like 'alog %' order by dcre")) {
			while (rs.next())
				msgs.add(rs.getString(1) + " " + rs.getString(2));
		}
		return msgs;
	}

	@Test
	void recordsStoredThenOldOnesPurged() throws Exception {
		Log.info("alog kept");
		Log.fine("alog below the level");
		try (Connection c = DriverManager.getConnection(URL, "sa", "")) {
			// The fine record is below the INFO level of the handler's para and is not stored; the
			// check runs right after Log.info returns, so it relies on the row already being
			// written.
			assertEquals(List.of("INFO alog kept"), messages(c));
			try (PreparedStatement ps = c.prepareStatement("insert into alog(dcre, lvel, msg) values (?, 'INFO', 'alog old')")) {
				// 8 × 24 × 3600 × 1000 = 691,200,000 ms, eight days before now, older than the
				// retention of 7 set in the module.
				ps.setTimestamp(1, new Timestamp(System.currentTimeMillis() - 8L * 24 * 3600 * 1000));
				ps.executeUpdate();
			}
			assertEquals(List.of("INFO alog old", "INFO alog kept"), messages(c));
			((IMethodProxy<?>) Locator.create("MethodProxy", new Object[] { "DBHandler", "", "purge" })).call();
			assertEquals(List.of("INFO alog kept"), messages(c));
		}
	}
}
