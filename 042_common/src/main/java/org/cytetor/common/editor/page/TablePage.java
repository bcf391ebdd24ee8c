/*
 * Shows the element in a generic table panel, with columns laid out by a binding object. The
 * binding starts as the shared default; setTableBinding only has an effect when it is called
 * before init, because init reads the binding once to build the panel.
 */
package org.cytetor.common.editor.page;

import java.awt.BorderLayout;

import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.jdom.JDOMElementTableBinding;
import org.cytetor.common.editor.jdom.JDOMElementTablePanel;
import org.jdom.Element;

/**
 * エレメントを汎用的なテーブルで編集する{@link Page}の実装です。
 */
public class TablePage extends Page {

	private JDOMElementTableBinding tableBinding = JDOMElementTableBinding.getDefault();

	public final JDOMElementTableBinding getTableBinding() {
		return tableBinding;
	}

	public final void setTableBinding(JDOMElementTableBinding tableBinding) {
		this.tableBinding = tableBinding;
	}

	public void init(IEditorContext context, Element elem) {

		// A null binding, for example after setTableBinding(null), fails here before any panel is
		// built.
		if (tableBinding == null) {
			throw new IllegalArgumentException("invalid table binding: " + tableBinding);
		}

		JDOMElementTablePanel panel = new JDOMElementTablePanel(elem, tableBinding);

		this.setLayout(new BorderLayout());
		// At CENTER the panel fills all of the page's space.
		this.add(panel, BorderLayout.CENTER);

	}
	
}
