/*
 * Panel with a JDOMCheckBox at the top, bound to an attribute through setAttribute, and a way to
 * enable or disable the panel's contents recursively. setContentEnabled walks nested panels, makes
 * text components editable or read-only rather than disabling them, and calls setEnabled on every
 * other component, the check box included.
 */
package org.cytetor.common.editor.jdom;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.jdom.Attribute;

@SuppressWarnings("serial")
public class JDOMCheckBoxPanel extends JPanel {

  private JDOMCheckBox check;
  /**
   * When true, content follows the argument of setContentEnabled; when false, content takes its
   * inverse.
   */
  private boolean enabledWhenCheck = true;

  public JDOMCheckBoxPanel(String desc, String checkVal, String uncheckVal) {
    super(new BorderLayout());
    try {

      check = new JDOMCheckBox(checkVal, uncheckVal);
      check.setText(desc);
      add(check, BorderLayout.NORTH);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void setAttribute(Attribute a) {
    check.setAttribute(a);
  }

  public final void setEnabledWhenCheck(boolean b) {
    enabledWhenCheck = b;
  }

  public final void setContentEnabled(boolean b) {
    // The expression !b ^ enabledWhenCheck equals b when enabledWhenCheck is true and !b when it
    // is false. For example, b true with enabledWhenCheck false disables the content.
    setContentEnabled(this, !b ^ enabledWhenCheck);
  }

  protected final void setContentEnabled(JPanel p, boolean b) {
    for (int i = 0; i < p.getComponentCount(); i++) {
      Component c = p.getComponent(i);
      if (c instanceof JPanel)
        setContentEnabled((JPanel)c, b);
      else if (c instanceof JTextComponent)
        ((JTextComponent)c).setEditable(b);
      else
        c.setEnabled(b);
    }
  }
}
