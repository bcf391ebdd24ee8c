/*
 * JTable over the attributes of one JDOM element, with helpers to add a row and to delete the
 * selected rows through its JDOMAttributeTableModel. The no-argument constructor sets no such
 * model, so setElement must be called before addRow or either remove method.
 */
package org.cytetor.common.editor.jdom;

import javax.swing.JTable;

import org.jdom.Element;

@SuppressWarnings("serial")
public class JDOMAttributeTable extends JTable {
	private JDOMAttributeTableModel tableModel;

	public JDOMAttributeTable() {
	}

	public JDOMAttributeTable(Element e) {
		this(
				new JDOMAttributeTableModel(e));
	}

	public JDOMAttributeTable(JDOMAttributeTableModel tableModel) {
		super(tableModel);
		this.tableModel = tableModel;
	}

	public final void setElement(Element e)  {
		tableModel = new JDOMAttributeTableModel(e);
		setModel(tableModel);
	}

	public final void addRow() {
		// A new row gets a placeholder name from the row count plus one; three rows give
		// "attribute4". If that name already exists, the model adds nothing.
		tableModel.addRow("attribute" + (tableModel.getRowCount() + 1), "");
	}

	public final void removeSelectedRow() {
		int row = getSelectedRow();
		if (row == -1)
			return;

		tableModel.removeRow(row);
	}

	public final void removeSelectedRows() {
		int[] rows = getSelectedRows();
		if (rows.length == 0)
			return;

		// Rows are removed from the highest index down, so earlier removals do not shift the
		// indexes still waiting. Selected rows 1 and 3 are removed as 3, then 1.
		for (int i = rows.length - 1; i >=0; i--)
			tableModel.removeRow(rows[i]);
	}
}
