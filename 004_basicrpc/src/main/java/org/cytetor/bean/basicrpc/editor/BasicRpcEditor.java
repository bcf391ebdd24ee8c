/*
 * Builds the configuration dialog for this bean, a single "Secured" checkbox tied to the enabled
 * attribute of the security element that BasicRpcBean.postCreate reads at startup.
 */
package org.cytetor.bean.basicrpc.editor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMCheckBox;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

public class BasicRpcEditor extends AbstractEditor<IEditorContext> {
  public void initParameters(Element element) {
    // Defaults to "yes", matching the runtime default when the attribute is absent.
    Attribute secured = JDOMUtil.getAttribute(JDOMUtil.getElement(element, "security"), "enabled", "yes");
    JDOMCheckBox checkbox = new JDOMCheckBox("yes", "no");
    checkbox.setAttribute(secured);
    JFormPanel panel = new JFormPanel();
    panel.addField(checkbox, "Secured");
    this.setDialogTitle("Service configuration");
    this.setLayout(new BorderLayout());
    this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    this.add(panel, BorderLayout.NORTH);
  }
}
