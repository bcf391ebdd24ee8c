package org.cytetor.common.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.DateFormat;
import java.util.Date;

import org.jdom.Document;
import org.jdom.Element;

/**
 * SQL query results as XML, on the thread context's connection:
 * &lt;resultset&gt;&lt;row&gt;&lt;column name="LABEL"&gt;value&lt;/column&gt;...&lt;/row&gt;...&lt;/resultset&gt;.
 * A null value gives an empty column.
 */
public final class SQLXML
{
	public final static Document query(int mode, String sql) throws Exception
	{
		return query(mode, sql, (Object[]) null);
	}

	public final static Document query(String sql, Object... params) throws Exception
	{
		return query(-1, sql, params);
	}

	/**
	 * mode is the DateFormat style (FULL, LONG, MEDIUM, SHORT) of date and time values; a
	 * negative mode writes them with toString.
	 */
	public final static Document query(int mode, String sql, Object... params) throws Exception
	{
		Element root = new Element("resultset");
		try (PreparedStatement ps = SQL.getConnection().prepareStatement(sql)) {
			SQL.setParameters(ps, params);
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData meta = rs.getMetaData();
				int count = meta.getColumnCount();
				while (rs.next()) {
					Element row = new Element("row");
					for (int i = 1; i <= count; i++) {
						Element column = new Element("column");
						column.setAttribute("name", meta.getColumnLabel(i));
						Object value = rs.getObject(i);
						if (value instanceof Date && mode >= 0) {
							column.setText(DateFormat.getDateTimeInstance(mode, mode).format((Date) value));
						} else if (value != null) {
							column.setText(value.toString());
						}
						row.addContent(column);
					}
					root.addContent(row);
				}
			}
		}
		return new Document(root);
	}
}
