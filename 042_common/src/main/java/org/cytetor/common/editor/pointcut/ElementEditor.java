/*
 * Editor whose only content is an ElementPage bound to the parameter element and filling the
 * panel. The field and method hooks do nothing, so no chooser appears and the base class copies
 * are returned.
 */
package org.cytetor.common.editor.pointcut;

import java.awt.BorderLayout;
import java.util.List;

import org.cytetor.common.editor.page.ElementPage;
import org.jdom.Element;

public class ElementEditor extends AbstractPointcutEditor	 {

	private ElementPage lmenPage;

	public void initParameters(Element element) {
		lmenPage = new ElementPage();
		lmenPage.init(getContext(), element);
		
		setDialogTitle("Element editor");
		setLayout(new BorderLayout());
		add(lmenPage, BorderLayout.CENTER);
	}

	public void initFields(List<Element> list) {}

	public void initMethods(List<Element> list) {}
}
