/*
 * Builds console HTML tables: a three-column property list from a map, and data tables sorted by a
 * column chosen through a request parameter. Each header of a sorted table links back to the
 * current request with its parameters kept and the sort parameter replaced. Clicking a header
 * sorts by that column, and clicking the current ascending column again reverses it. TableSortInfo
 * reads and writes that parameter, and RowListComparator orders rows by one cell.
 */
package org.cytetor.common.console;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.cytetor.common.console.html.Content;
import org.cytetor.common.console.html.Table;
import org.cytetor.common.console.http.HttpRequest;
import org.cytetor.common.util.ListUtil;

public final class HtmlFactory {

	/**
	 * Each entry becomes a row of key, ":" and value in the map's iteration order, under one
	 * header spanning those three columns.
	 */
	public static final Table propertyList(String title, Map<?, ?> map) {
		List rows = new ArrayList();
		for (Map.Entry mp : map.entrySet()) {
			rows.add(ListUtil.toList(mp.getKey(), ":", mp.getValue()));
		}
		Table.Header header = new Table.Header(title);
		header.setAttribute("colspan", "3");
		header.setAttribute("class", "propertyList");
		Table ptable = new Table(rows);
		ptable.setHeaders(ListUtil.asList(new Table.Header[] {header}));
		HtmlFactory.applyPropertyListCSS(ptable);
		return ptable;
	}

	public static final Table sortedTable(HttpServletRequest request, List<? extends List> rows, String[] headers) {
		return sortedTable(request, null, rows, headers);
	}

	public static final Table sortedTable(HttpServletRequest request, String name, List<? extends List> rows, String[] headers) {
		return sortedTable(request, name, rows, ListUtil.asList(headers));
	}

	public static final Table sortedTable(HttpServletRequest request, List<? extends List> rows, List<String> headers) {
		return sortedTable(request, null, rows, headers);
	}

	public static final Table sortedTable(HttpServletRequest request, String name, List<? extends List> rows, List<String> headers) {
		TableSortInfo sortInfo = TableSortInfo.parse(request, name);
		Comparator comparator = new RowListComparator(sortInfo.idx);
		if (!sortInfo.asc) {
			comparator = Collections.reverseOrder(comparator);
		}
		// The caller's row list is sorted in place. Reversing the comparator also moves rows with
		// a null or missing cell from first to last.
		Collections.sort(rows, comparator);
		Table table = new Table(rows);
		table.setHeaders(HtmlFactory.getTableHeaders(request, headers, sortInfo));
		HtmlFactory.applyTableCSS(table);
		return table;
	}

	public static final void applyPropertyListCSS(Table table) {
		table.setAttribute("class", "propertyList");
		boolean odd = true;
		for (Table.Row row : table.getRows()) {
			// Rows alternate "blank" and "grey", starting with "blank"; only the key and colon
			// cells get the propertyList class, so each row needs at least two cells.
			row.setAttribute("class", odd ? "blank" : "grey");
			odd = !odd;
			row.getCell(0).setAttribute("class", "propertyList");
			row.getCell(1).setAttribute("class", "propertyList");
		}
	}

	public static final void applyTableCSS(Table table) {
		table.setAttribute("class", "thin");
		boolean odd = true;
		for (Table.Row row : table.getRows()) {
			row.setAttribute("class", odd ? "blank" : "grey");
			odd = !odd;
		}
	}

	private static final List<Table.Header> getTableHeaders(HttpServletRequest request, List<String> headers, TableSortInfo sortInfo) {
		List<Table.Header> theaders = new ArrayList<Table.Header>();
		Map suffixMap = null;
		StringBuilder buf = null;
		for (int i = 0; i < headers.size(); i++) {
			suffixMap = new HashMap();
			suffixMap.putAll(HttpRequest.getParameterMap(request));
			// Adding the sort entry after the request's own parameters makes it override the
			// current sort value under this table's key.
			suffixMap.putAll(sortInfo.asParameterMap(i));
			buf = new StringBuilder();
			buf.append("<a class=\"th\"");
			buf.append(" href=\"").append(HttpRequest.mkURL(request, suffixMap, true)).append('"');
			buf.append('>');
			buf.append(headers.get(i));
			buf.append("</a>");
			// The link is markup, so it goes in as raw content rather than as escaped Text.
			final String link = buf.toString();
			Table.Header theader = new Table.Header();
			theader.setContent(new Content() { public String toString() { return link; } });
			theaders.add(theader);
		}
		return theaders;
	}

	static final class RowListComparator<T extends List> implements Comparator<T> {

		private final int index;

		public RowListComparator(int index) {
			this.index = index;
		}

		@SuppressWarnings("unchecked")
		public final int compare(T list1, T list2) {
			Object obj1 = null;
			Object obj2 = null;

			// A negative index, or a row too short for it, reads as a null cell; null cells sort
			// before all others and equal to each other.
			if (index >= 0 && index < list1.size()) {
				obj1 = list1.get(index);
			}
			if (index >= 0 && index < list2.size()) {
				obj2 = list2.get(index);
			}

			if (obj1 == null) {
				return ((obj2 == null) ? 0 : -1);
			}
			if (obj2 == null) {
				return 1;
			}

			// A Comparable cell is compared directly with the other cell, so one column must hold
			// mutually comparable values; other cells are compared by their toString text.
			if (obj1 instanceof Comparable) {
				return ((Comparable)obj1).compareTo(obj2);
			}
			return obj1.toString().compareTo(obj2.toString());
		}
	}

	static final class TableSortInfo {

		/**
		 * The parameter name is this prefix alone, or the prefix, a dot and the table name, so
		 * several tables on one page keep separate sort parameters.
		 */
		private static final String PARAM_TABLE_SORT_INFO = "aztsnfo";

		public final String key;

		public final int idx;

		public final boolean asc;

		private TableSortInfo(String key, int idx, boolean asc) {
			this.key = key;
			this.idx = idx;
			this.asc = asc;
		}

		/**
		 * Gives the value for a header link. With the table sorted ascending on column 2, header 2
		 * gets -3 (descending) and header 0 gets 1. Sorted descending on column 2, header 2 gets 3
		 * (ascending again).
		 */
		private final int manage(int index) {
			int nval = index;
			if ((idx == index) && asc) {
				nval = -(nval + 1);
			} else {
				nval = nval + 1;
			}
			return nval;
		}

		public final Map<String, String> asParameterMap(int index) {
			int newval = manage(index);
			return Collections.singletonMap(key, String.valueOf(newval));
		}

		@Override
		public final String toString() {
			StringBuilder buf = new StringBuilder();
			buf.append("TableSortInfo");
			buf.append(" key(").append(key).append(")");
			buf.append(" index(").append(idx).append(")");
			buf.append(" asc(").append(asc).append(")");
			return buf.toString();
		}

		public static final TableSortInfo parse(HttpServletRequest request, String name) {
			StringBuilder buf = new StringBuilder(PARAM_TABLE_SORT_INFO);
			if (name != null) {
				buf.append('.').append(name);
			}
			String key = buf.toString();
			String value = HttpRequest.get(request, key);
			if (value == null) {
				return new TableSortInfo(key, 0, true);
			}
			int ival = 0;
			try {
				ival = Integer.parseInt(value);
			} catch (Exception ex) {}
			// The value is one-based and signed: "3" means column 2 ascending and "-3" means
			// column 2 descending. A missing parameter means column 0 ascending, while "0" or an
			// unparsable value gives index -1, which compares every row equal and leaves the order
			// unchanged.
			return new TableSortInfo(key, Math.abs(ival) - 1, (ival >= 0));
		}

	}

}
