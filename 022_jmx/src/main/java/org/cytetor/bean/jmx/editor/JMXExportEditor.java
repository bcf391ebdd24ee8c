/*
 * Swing editor for the "export" element, holding a single form field bound to its "domain"
 * attribute. The field defaults to "org.cytetor", which is the same default
 * JMXExportBean.postCreate applies when the attribute is absent.
 */
package org.cytetor.bean.jmx.editor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMAttributeField;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Element;

public class JMXExportEditor extends AbstractEditor {
	
	private JDOMAttributeField domnField;
	
	private JFormPanel form;

	public final void initParameters(final Element injectedElement) {
		Element e = JDOMUtil.getElement(injectedElement, "export");
		// The field edits the attribute returned by JDOMUtil.getAttribute, created with the
		// default when missing.
		domnField = new JDOMAttributeField(JDOMUtil.getAttribute(e, "domain", "org.cytetor"));
		form = new JFormPanel();
		form.addField(domnField, "Domain");
		
		setDialogTitle("JMX Configuration");
		
		setLayout(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5) );
		
		add(form, BorderLayout.NORTH);
	}
}
