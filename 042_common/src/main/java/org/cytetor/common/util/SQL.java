package org.cytetor.common.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.cytetor.framework.context.IContext;
import org.cytetor.framework.context.ThreadContext;

/**
 * JDBC helpers on the thread context's connection ("connection"), which stays open: its
 * lifecycle belongs to the context.
 */
public final class SQL
{
	final static Connection getConnection() throws Exception
	{
		Connection conn = (Connection) ThreadContext.lookup(IContext.OBJECT_CONNECTION);
		if (conn == null) throw new Exception("No connection in the thread context");
		return conn;
	}

	final static void setParameters(PreparedStatement ps, Object[] values) throws Exception
	{
		if (values == null) return;
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i]);
		}
	}

	/**
	 * One array of column values per row.
	 */
	public final static List<Object[]> query(String sql) throws Exception
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		try (PreparedStatement ps = getConnection().prepareStatement(sql);
				ResultSet rs = ps.executeQuery()) {
			int count = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[count];
				for (int i = 0; i < count; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * Runs the statement once per row, the row giving its parameter values.
	 */
	public final static void updateArray(String sql, Object[][] rows) throws Exception
	{
		try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
			for (Object[] row : rows) {
				setParameters(ps, row);
				ps.executeUpdate();
			}
		}
	}

	/**
	 * As updateArray, returning the key the database generated for each row (null when none).
	 */
	public final static Integer[] updateArraySequence(String sql, String table, Object[][] rows) throws Exception
	{
		Integer[] keys = new Integer[rows.length];
		try (PreparedStatement ps = getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int r = 0; r < rows.length; r++) {
				setParameters(ps, rows[r]);
				ps.executeUpdate();
				try (ResultSet rs = ps.getGeneratedKeys()) {
					if (rs.next()) keys[r] = rs.getInt(1);
				}
			}
		}
		return keys;
	}
}
