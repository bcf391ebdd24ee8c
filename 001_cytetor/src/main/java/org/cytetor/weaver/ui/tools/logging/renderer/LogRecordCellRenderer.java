/*
 * Shows a table cell that holds a java.util.logging.LogRecord as its message text with a small
 * icon picked by the record's level; any other value renders as the default renderer does.
 */
package org.cytetor.weaver.ui.tools.logging.renderer;

import java.awt.Component;
import java.util.logging.LogRecord;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.cytetor.weaver.ui.tools.logging.LogUtil;

public class LogRecordCellRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;

    @Override
    public final Component getTableCellRendererComponent(
        JTable tbl, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        DefaultTableCellRenderer cell = (DefaultTableCellRenderer)
            super.getTableCellRendererComponent(tbl, value, isSelected, hasFocus, row, column);
        // getMessage returns the raw message string, so parameter placeholders are not filled in
        // here; the icon comes from LogUtil for the record's level.
        if (value instanceof LogRecord) {
            LogRecord log = (LogRecord) value;
            cell.setText(log.getMessage());
            cell.setIcon(LogUtil.getLevelIcon(log.getLevel(), 12));
        }
        return cell;
    }
}
