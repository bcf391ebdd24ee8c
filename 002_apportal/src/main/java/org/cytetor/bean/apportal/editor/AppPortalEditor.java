/*
 * Builds the Swing form that edits the portal's display name and title, stored as the "name" and
 * "title" attributes of the "appl" parameter element. Everything is set up in initParameters, so
 * the fields and form stay null until the framework calls it.
 */
package org.cytetor.bean.apportal.editor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMAttributeField;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

public class AppPortalEditor extends AbstractEditor {
  private JDOMAttributeField nameField;

  private JDOMAttributeField titlField;

  private JFormPanel form;

  public AppPortalEditor() {
    super();
  }

  @Override
  public final void initParameters(Element params) {
    // AppPortalBean.postCreate reads these same two attributes at startup and uses its own
    // defaults when they are absent.
    Element parNode = JDOMUtil.getElement(params, "appl");

    Attribute nameAttr = JDOMUtil.getAttribute(parNode, "name");
    Attribute titlAttr = JDOMUtil.getAttribute(parNode, "title");

    this.nameField = new JDOMAttributeField(nameAttr);
    this.titlField = new JDOMAttributeField(titlAttr);

    this.form = new JFormPanel();

    this.form.addField(this.nameField, "Name");
    this.form.addField(this.titlField, "Title");

    this.setDialogTitle("Application portal");

    /* mount all elements */
    this.setLayout(new BorderLayout());
    this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // BorderLayout gives the NORTH region only its preferred height, so the form does not stretch
    // to fill a taller dialog.
    this.add(this.form, BorderLayout.NORTH);
  }
}
