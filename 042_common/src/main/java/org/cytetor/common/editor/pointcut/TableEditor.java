/*
 * Editor that shows a TablePage driven by a table binding, which is the default binding unless
 * replaced through the setter before initParameters runs. The field and method hooks are empty, so
 * the base class copies of the selections are returned.
 */
package org.cytetor.common.editor.pointcut;

import java.awt.BorderLayout;
import java.util.List;

import org.cytetor.common.editor.jdom.JDOMElementTableBinding;
import org.cytetor.common.editor.page.TablePage;
import org.jdom.Element;

public class TableEditor extends AbstractPointcutEditor {

	private JDOMElementTableBinding tableBinding = JDOMElementTableBinding
			.getDefault();

	public final JDOMElementTableBinding getTableBinding() {
		return tableBinding;
	}

	public final void setTableBinding(JDOMElementTableBinding tableBinding) {
		this.tableBinding = tableBinding;
	}

	private TablePage tablePage;

	public void initParameters(Element element) {
		// A binding set to null makes initParameters throw before any page is built or added.
		if (tableBinding == null) {
			throw new IllegalArgumentException("invalid table binding: "
					+ tableBinding);
		}

		tablePage = new TablePage();
		tablePage.setTableBinding(tableBinding);
		tablePage.init(getContext(), element);

		setDialogTitle("Table Editor");
		setLayout(new BorderLayout());
		add(tablePage, BorderLayout.CENTER);
	}

	public void initFields(List<Element> list) {
	}

	public void initMethods(List<Element> list) {
	}
}
