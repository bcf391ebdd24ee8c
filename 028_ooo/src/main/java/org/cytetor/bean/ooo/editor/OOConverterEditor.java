/*
 * Builds a Swing form that edits the converter's host and port, which are attributes of the
 * "converter" child of a spec element. initParameters must run before the panel is shown, since it
 * creates the fields, the form and the layout. The host attribute goes to a text field and the
 * port attribute to a number field.
 */
package org.cytetor.bean.ooo.editor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

import org.cytetor.bean.ooo.shared.ConstOOO;
import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMAttributeField;
import org.cytetor.common.editor.jdom.JDOMNumberField;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

public class OOConverterEditor extends AbstractEditor<IEditorContext> {

  JDOMAttributeField hostField;
  JDOMNumberField    portField;

  JFormPanel         form;

  /**
   * build the form editing the converter settings
   * 
   * @param spec element holding the converter settings
   */
  public final void initParameters(Element spec) {
    Element converter = JDOMUtil.getElement(spec, ConstOOO.CONV);
    Attribute host = JDOMUtil.getAttribute(converter, ConstOOO.CONV_HOST);
    Attribute port = JDOMUtil.getAttribute(converter, ConstOOO.CONV_PORT);
    this.hostField = new JDOMAttributeField(host);
    // The port is limited to the range 1 to 65535. The attribute is attached after construction
    // through setAttribute, not passed to the constructor as the host's is.
    this.portField = new JDOMNumberField(1, 65535, 10);
    this.portField.setAttribute(port);
    this.form = new JFormPanel();
    this.form.addField(this.hostField, "Host name");
    this.form.addField(this.portField, "Port");
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    this.setLayout(new BorderLayout());
    // In NORTH the form keeps its preferred height instead of stretching to fill the panel.
    this.add(this.form, BorderLayout.NORTH);
  }
}
