/*
 * Builds a dialog with one "Secured" checkbox bound to the "enabled" attribute of the "security"
 * child of the bean configuration element. The checkbox writes "yes" or "no" into that attribute.
 */
package org.cytetor.bean.javarpc.editor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

import org.cytetor.bean.javarpc.shared.ConstJavaRpc;
import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMCheckBox;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Editor for the Java RPC bean.<BR>
 */

public class JavaRpcEditor extends AbstractEditor<IEditorContext>
{
  /**
   * Create the initial view.<BR>
   */
  public void initParameters(Element element)
  {
    Element security = JDOMUtil.getElement(element, ConstJavaRpc.SECU);
    // "yes" is passed as the default value for the attribute.
    Attribute ena = JDOMUtil.getAttribute(security, ConstJavaRpc.SECU_ENAB, "yes");
    JDOMCheckBox enabled = new JDOMCheckBox("yes", "no");
    enabled.setAttribute(ena);

    JFormPanel panel = new JFormPanel();
    panel.addField(enabled, "Secured");

    setDialogTitle("Service configuration");
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // In the NORTH position the form keeps its preferred height instead of stretching to fill the
    // dialog.
    add(panel, BorderLayout.NORTH);
  }
}
