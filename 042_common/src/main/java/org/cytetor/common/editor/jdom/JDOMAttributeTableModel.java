/*
 * Table model with one row per attribute of a JDOM element: column 0 holds the attribute name and
 * column 1 its value, and every cell is an editable string. Rows come from the element's live JDOM
 * attribute list, so setValueAt, addRow and removeRow change the element itself. Each change is
 * followed by the matching TableModelEvent sent to registered listeners.
 */
package org.cytetor.common.editor.jdom;

import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.jdom.Attribute;
import org.jdom.Element;

public class JDOMAttributeTableModel implements TableModel {
	protected final EventListenerList listenerList;

	protected Element lmen;
	/**
	 * Row i is attributeList.get(i); the list is read again from the element after each add.
	 */
	private List<Attribute> attributeList;

	public JDOMAttributeTableModel(Element e) {
		listenerList = new EventListenerList();

		lmen = e;
		attributeList = e.getAttributes();
	}

	public final void setElement(Element e) {
		lmen = e;
		attributeList = e.getAttributes();
		modelChanged();
	}

	/**
	 * A key already on the element leaves it unchanged and fires only a whole-table change, so the
	 * view refreshes without a new row.
	 */
	public final void addRow(String key, String value) {
		if (lmen.getAttribute(key) != null) {
			modelChanged();
			return;
		}

		lmen.setAttribute(key, value);
		attributeList = lmen.getAttributes();

		// the new attribute is appended as the last row
		rowInserted(attributeList.size() - 1);
	}

	/**
	 * The attribute is taken from the list by index, so an out-of-range row throws before any
	 * event fires.
	 */
	public final void removeRow(int rowIndex) {
		Attribute a = attributeList.remove(rowIndex);
		lmen.removeAttribute(a);

		rowRemoved(rowIndex);
	}

	protected final void cellChanged(int row, int column) {
		fireModelChanged(new TableModelEvent(this, row, row, column));
	}

	protected final void rowChanged(int row) {
		fireModelChanged(new TableModelEvent(this, row));
	}

	protected final void rowInserted(int row) {
		fireModelChanged(new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
	}

	protected final void rowRemoved(int row) {
		fireModelChanged(new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
	}

	/**
	 * Whole-table change with no row range, used when the element is swapped or an add is refused.
	 */
	protected final void modelChanged() {
		fireModelChanged(new TableModelEvent(this));
	}

	private final void fireModelChanged(TableModelEvent e) {
		// Listeners are copied to an array first, so a listener that unregisters during
		// notification does not disturb the loop.
		TableModelListener[] ls = listenerList.getListeners(TableModelListener.class);
		for (TableModelListener l : ls)
			l.tableChanged(e);
	}

	@Override
	public final int getColumnCount() {
		return 2;
	}

	@Override
	public final String getColumnName(int columnIndex) {
		// Any index other than 0 is reported as "Value".
		return columnIndex==0? "Attribute": "Value";
	}

	@Override
	public final Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public final int getRowCount() {
		return attributeList.size();
	}

	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		Attribute a = attributeList.get(rowIndex);
		return columnIndex==0? a.getName(): a.getValue();
	}

	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	@Override
	public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		Attribute a = attributeList.get(rowIndex);
		// Column 0 renames the attribute in place, unless another attribute already has that
		// name. Values go through String.valueOf, so a null becomes "null".
		if (columnIndex == 0) {
			String name = String.valueOf(aValue);
			Attribute other = lmen.getAttribute(name, a.getNamespace());
			// Renaming an attribute to its own current name is allowed, since the lookup then
			// finds that same attribute.
			if (other != null && other != a)
				return;
			a.setName(name);
		} else
			a.setValue(String.valueOf(aValue));

		cellChanged(rowIndex, columnIndex);
	}

	@Override
	public final void addTableModelListener(TableModelListener l) {
		listenerList.add(TableModelListener.class, l);
	}

	@Override
	public final void removeTableModelListener(TableModelListener l) {
		listenerList.remove(TableModelListener.class, l);
	}
}
