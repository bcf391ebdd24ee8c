/*
 * Builds the editor form for a JNDI resource bean's parameters element, using the same element and
 * attribute names that JNDIResourceBean.postCreate reads. initParameters creates every field bound
 * to a JDOM attribute, plus a table over the reference's address children, and stacks them in one
 * form panel.
 */
package org.cytetor.bean.jndi.editor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

import org.cytetor.bean.jndi.shared.ConstJNDI;
import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMAttributeField;
import org.cytetor.common.editor.jdom.JDOMComboField;
import org.cytetor.common.editor.jdom.JDOMElementTableBinding;
import org.cytetor.common.editor.jdom.JDOMElementTablePanel;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.ListUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * JNDI resource editor
 */
public class JNDIResourceEditor extends AbstractEditor
{
	/** Table binding for reference addresses */
	private static final JDOMElementTableBinding tableBinding =
		JDOMElementTableBinding.create("address", ListUtil.asList(new String[] {"type", "value"}),
				ListUtil.asList(new String[] {"Type", "Value"}));

	/**
	 * Each of these is created by initParameters, so they stay null until it has run.
	 */
	private JDOMAttributeField namespace;
	private JDOMAttributeField className;
	private JDOMAttributeField factory;
	private JDOMAttributeField factoryLocation;
	private JDOMComboField bind;
	private JDOMElementTablePanel paramsPane;
	private JFormPanel form;

	/** {@inheritDoc} */
	public final void initParameters(Element parameters)
	{
		// Mapping to postCreate: namespace@name, reference@className, reference@factory,
		// reference@factoryLocation and context@bind.
		final Attribute namespaceAttr  = JDOMUtil.getAttribute(JDOMUtil.getElement(parameters, "namespace"), "name");
		final Element reference = JDOMUtil.getElement(parameters, "reference");
		final Attribute atClassName = JDOMUtil.getAttribute(reference, "className");
		final Attribute atFactory = JDOMUtil.getAttribute(reference, "factory");
		final Attribute atFactoryLoc = JDOMUtil.getAttribute(reference, "factoryLocation");
		final Attribute atBind = JDOMUtil.getAttribute(JDOMUtil.getElement(parameters, "context"), "bind");
		
		namespace = new JDOMAttributeField(namespaceAttr);
		className = new JDOMAttributeField(atClassName);
		factory = new JDOMAttributeField(atFactory);
		factoryLocation = new JDOMAttributeField(atFactoryLoc);
		// The combo offers the ConstJNDI binding keys, and setEditable lets any other key be
		// typed. An empty key is accepted here, but JNDIResourceAdvice.intercept throws on it.
		bind = new JDOMComboField(ConstJNDI.CONTEXT_BINDING_KEYS);
		bind.setAttribute(atBind);
		bind.setEditable(true);
		// Rows edit the address children of reference; postCreate puts each type/value pair into a
		// HashMap, so a repeated type keeps only its last value.
		paramsPane = new JDOMElementTablePanel(reference, tableBinding);
		
		form = new JFormPanel();
		form.addField(namespace, "Namespace");
		form.addField(className, "Class name");
		form.addField(factory, "Factory");
		form.addField(factoryLocation, "Factory location");
		form.addField(bind, "Context binding");
		form.addField(paramsPane, "Parameters");
		
		// BorderLayout.NORTH gives the form its preferred height and stretches only its width.
		setDialogTitle("JNDI Editor");
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(form, BorderLayout.NORTH);
	}
}
