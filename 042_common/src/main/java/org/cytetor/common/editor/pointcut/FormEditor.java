/*
 * Editor that shows a FormPage at the top of a padded panel for the parameter element. The field
 * and method hooks are empty, so getFields and getMethods return the base class copies unchanged.
 */
package org.cytetor.common.editor.pointcut;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;

import org.cytetor.common.editor.page.FormPage;
import org.jdom.Element;

public class FormEditor extends AbstractPointcutEditor {

	private FormPage formPage;

	public void initParameters(Element element) {
		formPage = new FormPage();
		// With a null element the form is still added but never initialized.
		if (element != null) {
			formPage.init(getContext(), element);
		}

		setDialogTitle("Form Editor");
		setLayout(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(formPage, BorderLayout.NORTH);
	}

	public void initFields(List<Element> list) {
	}

	public void initMethods(List<Element> list) {
	}
}
