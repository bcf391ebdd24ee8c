/*
 * Editor that shows one ElementPage over the parameters element, creating the page each time
 * initParameters runs and titling the dialog "Element editor".
 */
package org.cytetor.common.editor.basic;

import java.awt.BorderLayout;

import org.cytetor.common.editor.page.ElementPage;
import org.jdom.Element;

@SuppressWarnings("serial")
public class ElementEditor extends AbstractEditor {
	private ElementPage page;

	public ElementEditor() {
	}

	@Override
	public void initParameters(Element p) {
		page = new ElementPage();
		page.init(getContext(), p);

		setDialogTitle("Element editor");
		setLayout(new BorderLayout());
		add(page, BorderLayout.CENTER);
	}
}
