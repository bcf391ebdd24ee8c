/*
 * Renders element names in table cells, coloring each by how many fields in the given array share
 * that name: black for exactly one, red for none, orange for more than one.
 */
package org.cytetor.common.editor.pointcut.imp.renderer;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Field;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdom.Element;

public final class FieldDeprecatedCellRenderer extends DefaultTableCellRenderer {

    private final Field[] fields;

    /**
     * getField and count both iterate this array directly, so it must not be null.
     */
    public FieldDeprecatedCellRenderer(Field[] fields) {
        this.fields = fields;
    }

    public final Field getField(String name) {
        for (Field field : fields) {
            if (field.getName().equals(name))
                return field;
        }
        return null;
    }

    private final int count(String name) {
        int cnt = 0;
        for (Field field : fields) {
            if (field.getName().equals(name))
                cnt++;
        }
        return cnt;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // Element values are shown by their "name" attribute and other values by toString(). The
        // same string drives the color.
        String signature = (value instanceof Element) ? ((Element) value)
                .getAttributeValue("name") : value.toString();
        Component comp = super.getTableCellRendererComponent(table, signature, isSelected,
                hasFocus, row, column);
        // Example: fields named a, b, a and a cell named a give cnt 2, so the text is orange.
        int cnt = count(signature);
        if (cnt == 1) {
            comp.setForeground(Color.black);
        } else if (cnt == 0) {
            comp.setForeground(Color.red);
        } else {
            comp.setForeground(Color.orange);
        }

        return comp;
    }

}
