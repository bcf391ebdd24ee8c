/*
 * Swing editor for the "listen" element that JMXListenerBean.createAdvice reads. It offers two
 * fields, one bound to the "name" attribute and one to the "label" attribute, and both default to
 * empty. An empty or blank name is rejected by createAdvice with IllegalArgumentException, while
 * the label is trimmed there and used together with the name to find the bean to listen to.
 */
package org.cytetor.bean.jmx.editor;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;

import org.cytetor.common.editor.jdom.JDOMAttributeField;
import org.cytetor.common.editor.pointcut.AbstractPointcutEditor;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Element;

public class JMXListenerEditor extends AbstractPointcutEditor {
	
	JDOMAttributeField nameField;
	
	JDOMAttributeField lablField;
	
	JFormPanel form;

	public final void initFields(final List<Element> fields) {

	}
	
	public final void initMethods(final List<Element> methods) {

	}

	public final void initParameters(final Element injectedElement) {
		Element e = JDOMUtil.getElement(injectedElement, "listen");
		nameField = new JDOMAttributeField(JDOMUtil.getAttribute(e, "name", ""));
		lablField = new JDOMAttributeField(JDOMUtil.getAttribute(e, "label", ""));
		form = new JFormPanel();
		form.addField(nameField, "Bean name");
		form.addField(lablField, "Bean label");
		
		setDialogTitle("JMX listener configuration");
		
		setLayout(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5) );
		
		add(form, BorderLayout.NORTH);	
	}
}
