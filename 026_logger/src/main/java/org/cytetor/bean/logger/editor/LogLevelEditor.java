/*
 * Builds a one-field form that picks a java.util.logging level for the "log" child of the bean
 * element, defaulting to Level.INFO's name, "INFO". The combo offers nine levels and is bound to
 * that level attribute, and the form sits at the top of a border layout. initParameters is not
 * final, so OutputHandlerEditor can call it and then change only the dialog title.
 */
package org.cytetor.bean.logger.editor;

import java.awt.BorderLayout;
import java.util.logging.Level;

import javax.swing.BorderFactory;

import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMComboField;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * An editor for configuration of LoggerBean.
 *
 */
public class LogLevelEditor extends AbstractEditor {

	private JDOMComboField levlCombo;
	private JFormPanel     form;
	
	/**
	 * {@inheritDoc}
	 */
	public void initParameters(final Element mbeanElement) {
		Element      logbElement = JDOMUtil.getElement(mbeanElement, "log");
		Attribute    levlAttr    = JDOMUtil.getAttribute(logbElement, "level",     Level.INFO.getName());
		
		levlCombo = new JDOMComboField(new Object[]{Level.OFF, Level.FINEST, Level.FINER, Level.FINE, Level.CONFIG, Level.INFO, Level.WARNING, Level.SEVERE, Level.ALL});
		levlCombo.setAttribute(levlAttr);
		
		form = new JFormPanel();
		form.addField(levlCombo, "Level");
		
		setDialogTitle("Log level configuration");
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		this.add(form, BorderLayout.NORTH);
	}

}
