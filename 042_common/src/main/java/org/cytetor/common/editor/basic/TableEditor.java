/*
 * Editor that shows a TablePage over the parameters element, laid out by a
 * JDOMElementTableBinding. The binding starts as the default one and can be replaced through
 * setTableBinding before edit runs. A null binding makes initParameters throw. edit catches and
 * prints that exception, so the dialog never opens and edit returns false.
 */
package org.cytetor.common.editor.basic;

import java.awt.BorderLayout;

import org.cytetor.common.editor.jdom.JDOMElementTableBinding;
import org.cytetor.common.editor.page.TablePage;
import org.jdom.Element;

public class TableEditor extends AbstractEditor {

	private JDOMElementTableBinding tableBinding;
	private TablePage tablePage;

	public TableEditor() {
		tableBinding = JDOMElementTableBinding.getDefault();
	}

	public final JDOMElementTableBinding getTableBinding() {
		return tableBinding;
	}

	public final void setTableBinding(JDOMElementTableBinding tb) {
		tableBinding = tb;
	}

	@Override
	public void initParameters(Element p) {
		if (tableBinding == null)
			throw new IllegalArgumentException("invalid table binding: " + tableBinding);

		tablePage = new TablePage();
		tablePage.setTableBinding(tableBinding);
		tablePage.init(getContext(), p);

		setDialogTitle("Table Editor");
		setLayout(new BorderLayout());
		add(tablePage, BorderLayout.CENTER);
	}
}
