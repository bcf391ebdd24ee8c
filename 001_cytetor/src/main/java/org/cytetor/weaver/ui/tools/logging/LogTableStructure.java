/*
 * Central description of the log table's two columns: the time and the whole record. Parallel
 * arrays indexed by column position hold identifiers, headers, maximum widths and value classes.
 * valueOf produces a cell value for a record, and configure applies headers, widths and renderers
 * to a JTable's columns by matching their identifiers.
 */
package org.cytetor.weaver.ui.tools.logging;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.LogRecord;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.cytetor.weaver.ui.tools.logging.renderer.DateCellRenderer;
import org.cytetor.weaver.ui.tools.logging.renderer.LogRecordCellRenderer;

/**
 * LogTableStructure
 */
public final class LogTableStructure {
	public static final String columnLogRecord = "LREC";
	public static final String columnTime = "TIME";

	public static final String[] columnNames = {
			LogTableStructure.columnTime,
			LogTableStructure.columnLogRecord };

	public static final String[] columnHeaders = {
			"Time",
			"Log" };

	/**
	 * Integer.MAX_VALUE leaves the log column without a width limit, so it takes the remaining
	 * width while the time column is capped at 80 pixels.
	 */
	public static final int[] columnSizes = {
			80,
			Integer.MAX_VALUE };

	public static final Class[] columnClasses = {
			Date.class,
			LogRecord.class };

	public static final Map<String, TableCellRenderer> rendererMap;
	static {
		rendererMap = new HashMap<String, TableCellRenderer>();
		rendererMap.put(columnLogRecord, new LogRecordCellRenderer());
		rendererMap.put(columnTime, new DateCellRenderer());
	}

	/**
	 * valueOf
	 *
	 * @param logRecord
	 * @param column
	 * @return
	 */
	public static final Object valueOf(LogRecord logRecord, int column) {
		// Column positions follow columnNames: 0 is the time, converted from the record's
		// milliseconds, and 1 is the record itself; any other index gives null.
		switch (column) {
			case 0:
				return new Date(logRecord.getMillis());
			case 1:
				return logRecord;
		}
		return null;
	}

	/**
	 * Sets headers, maximum widths and renderers of the table columns.
	 *
	 * @param table
	 */
	public final static void configure(JTable table) {
		Enumeration columns = table.getColumnModel().getColumns();
		TableColumn column;
		while (columns.hasMoreElements()) {
			column = (TableColumn) columns.nextElement();
			// Identifiers come from the model's column names; e.g. TIME maps to index 0, header
			// Time and maximum width 80.
			String name = column.getIdentifier().toString();
			int index = indexOf(name);
			column.setHeaderValue(columnHeaders[index]);
			column.setMaxWidth(columnSizes[index]);
			if (rendererMap.containsKey(name))
				column.setCellRenderer(rendererMap.get(name));
		}
	}

	/**
	 *
	 * @param column
	 * @return
	 */
	private final static int indexOf(String column) {
		for (int i = 0; i < columnNames.length; i++) {
			if (columnNames[i].equals(column))
				return i;
		}
		return -1;
	}
}
