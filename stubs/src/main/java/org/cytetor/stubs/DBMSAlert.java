package org.cytetor.stubs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import org.h2.tools.SimpleResultSet;

/**
 * Stand-in (stubs/) for Oracle's DBMS_ALERT package, which cannot be had: H2 routines
 * dbms_alert.register / remove / signal / waitone (declared by dbms_alert.sql) that pass a
 * signalled message to the sessions registered for the alert, within one JVM. A signal reaches
 * the waiters at once, not at its commit; a session keeps the last message per alert, as Oracle
 * does. waitone answers (message, status): status 0 = alert received, 1 = timed out.
 */
public final class DBMSAlert
{
	/** Oracle's DBMS_ALERT.MAXWAIT, in seconds */
	private static final int MAXWAIT = 86400000;

	/** Registered sessions: session id, then alert name, then its pending message (null: none) */
	private static final Map<Integer, Map<String, String>> sessions = new HashMap<Integer, Map<String, String>>();

	private static int session(Connection conn) throws SQLException
	{
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("select session_id()"))
		{
			rs.next();
			return rs.getInt(1);
		}
	}

	public static void register(Connection conn, String name) throws SQLException
	{
		final int id = session(conn);
		synchronized (sessions)
		{
			sessions.computeIfAbsent(id, k -> new HashMap<String, String>()).putIfAbsent(name, null);
		}
	}

	public static void remove(Connection conn, String name) throws SQLException
	{
		final int id = session(conn);
		synchronized (sessions)
		{
			final Map<String, String> alerts = sessions.get(id);
			if (alerts != null)
				alerts.remove(name);
		}
	}

	public static void signal(Connection conn, String name, String message)
	{
		synchronized (sessions)
		{
			for (Map<String, String> alerts : sessions.values())
				if (alerts.containsKey(name))
					alerts.put(name, message);
			sessions.notifyAll();
		}
	}

	public static ResultSet waitone(Connection conn, String name, String message, String status)
			throws SQLException, InterruptedException
	{
		final SimpleResultSet rs = new SimpleResultSet();
		rs.addColumn("MESSAGE", Types.VARCHAR, 0, 0);
		rs.addColumn("STATUS", Types.VARCHAR, 0, 0);
		// H2 calls the routine once at prepare time for its columns only
		if (conn.getMetaData().getURL().startsWith("jdbc:columnlist:"))
			return rs;
		final int id = session(conn);
		final long end = System.currentTimeMillis() + MAXWAIT * 1000L;
		synchronized (sessions)
		{
			while (true)
			{
				final Map<String, String> alerts = sessions.get(id);
				final String received = (alerts == null) ? null : alerts.get(name);
				if (received != null)
				{
					alerts.put(name, null);
					rs.addRow(received, "0");
					return rs;
				}
				final long left = end - System.currentTimeMillis();
				if (left <= 0)
				{
					rs.addRow(null, "1");
					return rs;
				}
				sessions.wait(left);
			}
		}
	}
}
