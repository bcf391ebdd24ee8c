/*
 * Swing editor for pointcut parameters, which GlobalBean.createAdvice reads into each advice's
 * variable map. It uses the same three-column name, valu and exec table as the initializer editor,
 * with exec shown and edited as a checkbox that defaults to "true". The field and method hooks are
 * left empty because no member of the advised target is selected.
 */
package org.cytetor.bean.global.editor;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;

import org.cytetor.bean.global.editor.imp.CheckBoxTableCellRenderer;
import org.cytetor.common.editor.jdom.JDOMElementTableBinding;
import org.cytetor.common.editor.jdom.JDOMElementTablePanel;
import org.cytetor.common.editor.pointcut.AbstractPointcutEditor;
import org.cytetor.common.util.ListUtil;
import org.jdom.Element;

public final class GlobalPointcutEditor extends AbstractPointcutEditor {
  // constant
  private final static JDOMElementTableBinding tableBinding;
  static {
    // columns
    tableBinding = JDOMElementTableBinding.create("row",
        ListUtil.asList("name","valu","exec"),
        ListUtil.asList("Name", "Value", "Inherit Exec"), 
        Collections.singletonMap("exec", Boolean.TRUE.toString()));
  }
  // components
  private JCheckBox execCheck;
  private JDOMElementTablePanel tablePanel;
  
  /**
   * Builds the table over params through the shared binding; edits go into the "row" elements of
   * that element.
   */
  public final void initParameters(Element params) {
    this.execCheck = new JCheckBox();
    execCheck.setHorizontalAlignment(JCheckBox.CENTER);
    this.tablePanel = new JDOMElementTablePanel(params, tableBinding);
    // Index 2 is the exec column because it is third in the binding's column order.
    tablePanel.getTable().getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(execCheck));
    // Shows a null exec value as checked, which matches the "true" default new rows receive.
    tablePanel.getTable().getColumnModel().getColumn(2).setCellRenderer(new CheckBoxTableCellRenderer());
    // Dialog settings
    setDialogTitle("Environment configuration");
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    add(tablePanel, BorderLayout.CENTER);
  }

  // Microeditor, no operation needed.
  public final void initFields (List<Element> fields ) {}
  /**
   * Empty on purpose: the pointcut editor needs neither fields nor methods.
   */
  public final void initMethods(List<Element> methods) {}
}
