/*
 * Builds a Swing form for the database log handler's settings, read from a "log" child of the bean
 * element passed to initParameters. The datasource, level and retention attributes are each
 * fetched with a default string and handed to a widget, which the form shows under a label. Every
 * widget is created inside initParameters, so each one stays null until it runs.
 */
package org.cytetor.bean.logger.editor;

import java.awt.BorderLayout;
import java.util.logging.Level;

import javax.swing.BorderFactory;

import org.cytetor.bean.logger.shared.ConstDBHandler;
import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMAttributeField;
import org.cytetor.common.editor.jdom.JDOMComboField;
import org.cytetor.common.editor.jdom.JDOMNumberField;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * An editor for configuration of DBHandlerBean.
 *
 */
public class DBHandlerEditor extends AbstractEditor {

	private JDOMAttributeField  dsrcField;
	private JDOMComboField      levlCombo;
	private JDOMNumberField     reteField;
	private JFormPanel          form;
		
	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	public final void initParameters(final Element mbeanElement) {
		Element  dbhdElement = JDOMUtil.getElement(mbeanElement, "log");
		Attribute dsrcAttr   = JDOMUtil.getAttribute(dbhdElement, "datasource", "");
		// The level default comes from ConstDBHandler; the retention default is converted to a
		// string because attribute values are text.
		Attribute levlAttr   = JDOMUtil.getAttribute(dbhdElement, "level",      ConstDBHandler.defaultLevel);
		Attribute reteAttr   = JDOMUtil.getAttribute(dbhdElement, "retention",  ConstDBHandler.defaultRetention.toString());
		
		dsrcField = new JDOMAttributeField(dsrcAttr);
		
		// There are nine choices: OFF first, then FINEST up to SEVERE, then ALL last, so the list
		// order differs from java.util.logging's numeric order, where ALL is lowest.
		levlCombo = new JDOMComboField(new Object[]{Level.OFF, Level.FINEST, Level.FINER, Level.FINE, Level.CONFIG, Level.INFO, Level.WARNING, Level.SEVERE, Level.ALL});
		levlCombo.setAttribute(levlAttr);
		
		reteField = new JDOMNumberField(1, Integer.MAX_VALUE, 1);
		reteField.setAttribute(reteAttr);
		
		form = new JFormPanel();
		
		form.addField(dsrcField, "JNDI Datasource");
		form.addField(levlCombo, "Level");
		form.addField(reteField, "Retention");
		
		setDialogTitle("Database logs configuration");
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		this.add(form, BorderLayout.NORTH);
	}

}
