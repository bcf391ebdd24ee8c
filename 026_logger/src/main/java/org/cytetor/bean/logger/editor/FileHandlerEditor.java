/*
 * Builds a Swing form for the file log handler's settings from the "log" child of the bean
 * element. Six attributes are read with defaults: directory, file name, level, maximum size, and
 * two yes/no flags for daily files and rotation. Each attribute goes to a matching widget, and the
 * widgets go into one form panel placed at the top of the editor. The widgets exist only after
 * initParameters has run.
 */
package org.cytetor.bean.logger.editor;

import java.awt.BorderLayout;
import java.util.logging.Level;

import javax.swing.BorderFactory;

import org.cytetor.bean.logger.shared.ConstFileHandler;
import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMAttributeField;
import org.cytetor.common.editor.jdom.JDOMCheckBox;
import org.cytetor.common.editor.jdom.JDOMComboField;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * An editor for configuration of FileHandlerBean.
 *
 */
public class FileHandlerEditor extends AbstractEditor {

	private JDOMAttributeField direField;
	private JDOMAttributeField fileField;
	private JDOMAttributeField maxbField;
	private JDOMComboField     levlCombo;
	private JDOMCheckBox       dailCheck;
	private JDOMCheckBox       rotaCheck;
	private JFormPanel         form;
		
	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	public final void initParameters(final Element mbeanElement) {
		Element mbeaElement = JDOMUtil.getElement(mbeanElement, "log");
		Attribute  direAttr = JDOMUtil.getAttribute(mbeaElement, "dir",   "./logs");
		Attribute  fileAttr = JDOMUtil.getAttribute(mbeaElement, "file",  "log.txt");
		Attribute  dailAttr = JDOMUtil.getAttribute(mbeaElement, "daily", "no");
		Attribute  rotaAttr = JDOMUtil.getAttribute(mbeaElement, "rotate","yes");
		Attribute  levlAttr = JDOMUtil.getAttribute(mbeaElement, "level", ConstFileHandler.defaultLevel);
		// The size default is converted to text because attribute values are strings; the form
		// label gives the unit as kilobytes.
		Attribute  maxbAttr = JDOMUtil.getAttribute(mbeaElement, "maxb",  ConstFileHandler.defaultMaxKBytes.toString());
		
		direField = new JDOMAttributeField(direAttr);
		fileField = new JDOMAttributeField(fileAttr);
		// Maximum size uses the plain attribute field, the same type as directory and file, so
		// this editor puts no numeric range on it.
		maxbField = new JDOMAttributeField(maxbAttr);
		
		levlCombo = new JDOMComboField(new Object[]{Level.OFF, Level.FINEST, Level.FINER, Level.FINE, Level.CONFIG, Level.INFO, Level.WARNING, Level.SEVERE, Level.ALL});
		levlCombo.setAttribute(levlAttr);
		
		// The checked and unchecked strings match the "yes" and "no" defaults given to daily and
		// rotate above.
		dailCheck = new JDOMCheckBox("yes", "no");
		dailCheck.setAttribute(dailAttr);
		
		rotaCheck = new JDOMCheckBox("yes", "no");
		rotaCheck.setAttribute(rotaAttr);
		
		form = new JFormPanel();
		
		form.addField(direField, "Directory");
		form.addField(fileField, "File");
		form.addField(levlCombo, "Level");
		form.addField(maxbField, "Max. size (Kb)");
		form.addField(dailCheck, "Daily");
		form.addField(rotaCheck, "Rotate");
		
		setDialogTitle("File logs configuration");
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		this.add(form, BorderLayout.NORTH);
	}

}
