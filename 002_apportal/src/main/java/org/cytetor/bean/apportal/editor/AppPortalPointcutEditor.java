/*
 * Builds the Swing form that edits a single pointcut parameter, the "name" attribute of the
 * "entry" element. AppPortalBean.createAdvice passes this value to PortalAdvice, and the portal
 * menu shows it as the link text.
 */
package org.cytetor.bean.apportal.editor;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;

import org.cytetor.common.editor.jdom.JDOMAttributeField;
import org.cytetor.common.editor.pointcut.AbstractPointcutEditor;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

public class AppPortalPointcutEditor extends AbstractPointcutEditor {
  private JDOMAttributeField nameField;

  private JFormPanel form;

  public AppPortalPointcutEditor() {
    super();
  }

  /**
   * Fields and methods have nothing to edit here, because createAdvice reads only the single
   * selected method and the entry name.
   */
  @Override
  public final void initFields(List<Element> fields) {
  }

  @Override
  public final void initMethods(List<Element> methods) {
  }

  @Override
  public final void initParameters(Element params) {
    // A missing or blank name becomes null in PortalAdvice, and the menu then falls back to the
    // bean's own name or label.
    Element parNode = JDOMUtil.getElement(params, "entry");

    Attribute nameAttr = JDOMUtil.getAttribute(parNode, "name");

    this.nameField = new JDOMAttributeField(nameAttr);

    this.form = new JFormPanel();

    this.form.addField(this.nameField, "Entry name");

    this.setDialogTitle("Application entry");

    /* mount all elements */
    this.setLayout(new BorderLayout());
    this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    this.add(this.form, BorderLayout.NORTH);
  }
}
