/*
 * Swing editor for the initializer parameters that GlobalBean.postCreate reads. It shows the "row"
 * child elements as a three-column table of name, valu and exec, where exec defaults to "true" and
 * is edited with a checkbox.
 */
package org.cytetor.bean.global.editor;

import java.awt.BorderLayout;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;

import org.cytetor.bean.global.editor.imp.CheckBoxTableCellRenderer;
import org.cytetor.common.editor.IEditorContext;
import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMElementTableBinding;
import org.cytetor.common.editor.jdom.JDOMElementTablePanel;
import org.cytetor.common.util.ListUtil;
import org.jdom.Element;

public final class GlobalEditor extends AbstractEditor<IEditorContext> {
  // constant
  private final static JDOMElementTableBinding tableBinding;
  static {
    // columns
    tableBinding = JDOMElementTableBinding.create("row",
        ListUtil.asList("name","valu","exec"), ListUtil.asList("Name", "Value", "Inherit Exec"), 
        Collections.singletonMap("exec", Boolean.TRUE.toString()));
  }
  // components
  private JCheckBox execCheck;
  private JDOMElementTablePanel tablePanel;

  public final void initParameters(Element params) {
    // A single checkbox instance serves as the editor for every exec cell through
    // DefaultCellEditor.
    this.execCheck = new JCheckBox();
    execCheck.setHorizontalAlignment(JCheckBox.CENTER);
    this.tablePanel = new JDOMElementTablePanel(params, tableBinding);
    // Column 2 is exec only because of the column order given to the binding; reordering those
    // lists means changing this index.
    tablePanel.getTable().getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(execCheck));
    // The renderer shows a missing value as checked, which matches the binding's default of
    // "true".
    tablePanel.getTable().getColumnModel().getColumn(2).setCellRenderer(new CheckBoxTableCellRenderer());
    // Dialog settings
    setDialogTitle("Environment configuration");
    // Puts the table in the centre so that it fills the dialog, with a 5-pixel margin on each
    // side.
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    add(tablePanel, BorderLayout.CENTER);
  }
}
