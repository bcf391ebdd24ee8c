/*
 * Makes list entries that are java.util.logging.Logger objects show their logger name, by swapping
 * the value for the name before the default list rendering runs.
 */
package org.cytetor.weaver.ui.tools.logging.renderer;

import java.awt.Component;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public final class LoggerListCellRenderer extends DefaultListCellRenderer
{
    @Override
    public final Component getListCellRendererComponent(
        JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        if (value instanceof Logger) {
            value = ((Logger) value).getName();
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
