/*
 * Draws an exec cell as a centred checkbox, treating a null value as checked and any text other
 * than "true" (in any case) as unchecked.
 */
package org.cytetor.bean.global.editor.imp;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CheckBoxTableCellRenderer implements TableCellRenderer {
  
  @Override
  public final Component getTableCellRendererComponent(JTable table, Object value	,
      boolean isSelected, boolean hasFocus, int row, int column) {
    Boolean selected = Boolean.valueOf(value == null ? Boolean.TRUE.toString() : value.toString());
    // A new checkbox is built on every call, so no state is shared between cells.
    JCheckBox checkBox = new JCheckBox((String)null, selected.booleanValue());
    checkBox.setHorizontalAlignment(JCheckBox.CENTER);
    return checkBox;
  }
}
