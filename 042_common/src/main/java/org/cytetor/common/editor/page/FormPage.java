/*
 * Builds a form from the "row" children of the element. Each row adds one field, bound to that
 * row's "valu" attribute and labelled with its "desc" text, in document order. A null element
 * leaves the page empty.
 */
package org.cytetor.common.editor.page;

import java.awt.BorderLayout;
import java.util.List;

import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.jdom.JDOMAttributeField;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

public class FormPage extends Page {

	private JFormPanel form;

	public void init(IEditorContext context, Element elem) {
		if (elem == null) return;
		this.form = new JFormPanel();
		@SuppressWarnings("unchecked")
		final List<Element> list
			= (List<Element>)elem.getChildren("row");
		for (Element row : list) {
			final Attribute attr
				= row.getAttribute("valu");
			final JDOMAttributeField editor
				= new JDOMAttributeField(attr);
			form.addField(editor, row.getAttributeValue("desc"));
		}
		this.setLayout(new BorderLayout());
		// Placing the form at NORTH keeps it at its preferred height instead of stretching it over
		// the page.
		this.add(form, BorderLayout.NORTH);
	}

}
