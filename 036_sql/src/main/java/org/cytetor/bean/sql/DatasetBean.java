/*
 * Builds SQL text for reading and changing rows of a named table, then passes it with its
 * parameters to the SQL helper calls. majDataset drives the write path: it deletes, then updates,
 * then inserts. Each write is a single parameterised statement for one row, and its values line up
 * by index with the given column arrays. Reads return whatever SQL.query yields for the assembled
 * select.
 */
package org.cytetor.bean.sql;

import java.util.ArrayList;
import java.util.List;

import org.cytetor.common.util.SQL;

public class DatasetBean
{
	/**
	 * Example: table "t", columns {"id","name"}, where "id>3", no order and limit 10 give "select
	 * id, name from t where id>3 LIMIT 10;".
	 */
	public static final List<Object[]> selectDataset(final String sTable, final String[] columns, final String sWhere, final String sOrder,
		Integer iLimit) throws Exception
	{
		final StringBuilder sbQuery = new StringBuilder("select ");
		for(int c = 0; c < columns.length; c++)
		{
			if(c != 0)
				sbQuery.append(", ");
			sbQuery.append(columns[c]);
		}
		sbQuery.append(" from ");
		sbQuery.append(sTable);
		if(sWhere != null && sWhere.isEmpty() == false)
			sbQuery.append(" where ").append(sWhere);
		if(sOrder != null && sOrder.isEmpty() == false)
			sbQuery.append(" order by ").append(sOrder);

		// A negative limit, such as -1, leaves the number of rows unbounded.
		if(iLimit > -1)
			sbQuery.append(" LIMIT ").append(iLimit);
		sbQuery.append(';');

		return SQL.query(sbQuery.toString());
	}

	/**
	 * Returns the keys from the insert, or null when nothing was added or bSequence is false. The
	 * delete, update, insert order holds even when all three arrays are given.
	 */
	public static final Integer[] majDataset(final String table, final String[] sColumns, final String[] sPrimaryColumns, final Object[] deleted,
		final Object[] updated, final Object[] added, boolean bSequence) throws Exception
	{
		if(deleted != null && deleted.length > 0)
			deleteDataset(table, sPrimaryColumns, deleted);
		if(updated != null && updated.length > 0)
			updateDataset(table, sColumns, sPrimaryColumns, updated);
		Integer[] pKeys = null;
		if(added != null && added.length > 0)
			pKeys = insertDataset(table, sColumns, added, bSequence);
		return pKeys;
	}

	public static final Integer[] insertDataset(final String table, final String[] sColumns, final Object[] added, boolean bSequence) throws Exception
	{
		final StringBuilder sbQuery = new StringBuilder("insert into ");
		sbQuery.append(table).append(" (");
		for(int c = 0; c < sColumns.length; c++)
		{
			if(c != 0)
				sbQuery.append(", ");
			sbQuery.append(sColumns[c]);
		}
		sbQuery.append(") values (");
		// There is one ? per column, so three columns give "values (?,?,?)", and added must hold
		// one value per column in the same order.
		for(int c = 0; c < sColumns.length; c++)
		{
			if(c != 0)
				sbQuery.append(',');
			sbQuery.append('?');
		}
		sbQuery.append(')');

		Integer[] pKeys = null;
		if(bSequence)
			pKeys = SQL.updateArraySequence(sbQuery.toString(), table, new Object[][] { added });
		else
			SQL.updateArray(sbQuery.toString(), new Object[][] { added });
		return pKeys;
	}

	public static final void updateDataset(final String table, final String[] columns, final String[] sPrimaryColumns, final Object[] updated)
		throws Exception
	{
		final List<Object> aValues = new ArrayList<Object>();
		final List<Object> aConditions = new ArrayList<Object>();
		boolean bCondition = false;
		final StringBuilder sbCondition = new StringBuilder(" where ");

		boolean bValue = false;
		final StringBuilder sbQuery = new StringBuilder("update ");
		sbQuery.append(table).append(" set ");
		for(int r = 0; r < columns.length; r++)
		{
			final String sColumn = columns[r];
			// Key columns are matched case-insensitively and go to the where clause. For columns
			// {id,name}, key {ID} and values {5,"x"}, the text is "update t set name =? where id
			// =? " with parameters {"x",5}.
			if(find(sPrimaryColumns, sColumn) == -1)
			{
				aValues.add(updated[r]);
				if(bValue)
					sbQuery.append(", ");
				else
					bValue = true;
				sbQuery.append(sColumn).append(" =?");
			}
			else
			{
				aConditions.add(updated[r]);
				if(bCondition)
					sbCondition.append("and ");
				else
					bCondition = true;
				sbCondition.append(sColumn).append(" =? ");
			}
		}
		// Without any key column no where clause is added, so the statement applies to every row
		// of the table.
		if(bCondition)
			sbQuery.append(sbCondition.toString());

		// parameters follow placeholder order: set columns first, then key conditions
		final Object[] values = new Object[updated.length];
		int v = 0;
		for(final Object aValue : aValues)
			values[v++] = aValue;
		for(final Object aCondition : aConditions)
			values[v++] = aCondition;

		SQL.updateArray(sbQuery.toString(), new Object[][] { values });
	}

	/**
	 * Returns the index of the first case-insensitive match, or -1 when there is none.
	 */
	private static final int find(String[] sColumns, String sColumn)
	{
		for(int c = 0; c < sColumns.length; c++)
		{
			if(sColumn.equalsIgnoreCase(sColumns[c]))
				return c;
		}
		return -1;
	}

	public static final void deleteDataset(final String table, final String[] sPrimaryColumns, final Object[] deleted) throws Exception
	{
		boolean bCondition = false;

		final StringBuilder sbDelete = new StringBuilder("delete from ");
		sbDelete.append(table);
		if(sPrimaryColumns != null && sPrimaryColumns.length > 0)
		{
			sbDelete.append(" where ");
			// Key conditions are joined with and, and deleted must give one value per key column
			// in this order.
			for(int k = 0; k < sPrimaryColumns.length; k++)
			{
				if(bCondition)
					sbDelete.append("and ");
				else
					bCondition = true;
				sbDelete.append(sPrimaryColumns[k]);
				sbDelete.append("=? ");
			}
		}
		SQL.updateArray(sbDelete.toString(), new Object[][] { deleted });
	}
}
