/*
 * Builds the same one-field level form as LogLevelEditor, but on the pointcut editor base class.
 * initParameters reads the "level" attribute of the "log" child, defaulting to "INFO", binds it to
 * a nine-level combo and places the form at the top of the panel.
 */
package org.cytetor.bean.logger.editor;

import java.awt.BorderLayout;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;

import org.cytetor.common.editor.jdom.JDOMComboField;
import org.cytetor.common.editor.pointcut.AbstractPointcutEditor;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * An editor for configuration of LoggerBean.
 *
 */
public class LogLevelPointcutEditor extends AbstractPointcutEditor {

	/**
	 * Both widgets are built in initParameters; the initFields and initMethods overrides take no
	 * action, so the field and method lists they receive play no part in this form.
	 */
	private JDOMComboField levlCombo;
	private JFormPanel     form;

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	public final void initFields(final List<Element> fieldElements) {
		
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	public final void initMethods(final List<Element> methdElements) {
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final void initParameters(final Element mbeanElement) {
		Element     logbElement = JDOMUtil.getElement(mbeanElement, "log");
		Attribute   levlAttr    = JDOMUtil.getAttribute(logbElement, "level", Level.INFO.getName());
		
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
