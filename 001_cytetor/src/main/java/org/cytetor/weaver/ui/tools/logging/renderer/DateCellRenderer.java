/*
 * Shows table cells that hold java.util.Date values as text formatted by a DateFormat, and renders
 * all other values as the default renderer does. The no-argument constructor uses a shared
 * HH:mm:ss format.
 */
package org.cytetor.weaver.ui.tools.logging.renderer;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;

    public static final SimpleDateFormat defaultDateFormat = new SimpleDateFormat("HH:mm:ss");

    protected final DateFormat dateFormat;

    public DateCellRenderer()
    {
        this(defaultDateFormat);
    }

    public DateCellRenderer(DateFormat aDateFormat)
    {
        this.dateFormat = aDateFormat;
    }

    @Override
    public final Component getTableCellRendererComponent(
        JTable tbl, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        DefaultTableCellRenderer cell = (DefaultTableCellRenderer)
            super.getTableCellRendererComponent(tbl, value, isSelected, hasFocus, row, column);
        // Only Date values are reformatted. With the default format a 14:05:09 timestamp shows as
        // "14:05:09", while other values keep the text set by the superclass call above, which has
        // also applied the selection colors.
        if (value instanceof Date) {
            cell.setText(this.dateFormat.format(value));
        }
        return cell;
    }
}
