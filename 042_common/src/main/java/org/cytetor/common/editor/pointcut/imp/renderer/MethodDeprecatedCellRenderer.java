/*
 * Renders method names in table cells as a Signature, built from the first matching reflected
 * method or from the bare name when none matches. It colors each cell by how many methods share
 * the name: black for one, red for none, orange for repeats such as overloads.
 */
package org.cytetor.common.editor.pointcut.imp.renderer;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Method;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.cytetor.common.reflect.Signature;
import org.jdom.Element;

public final class MethodDeprecatedCellRenderer extends DefaultTableCellRenderer {

    private final Method[] methods;

    public MethodDeprecatedCellRenderer(Method[] methods) {
        this.methods = methods;
    }

    public final Method getMethod(String name) {
        for (Method method : methods) {
            if (method.getName().equals(name))
                return method;
        }
        return null;
    }

    private final int count(String name) {
        int cnt = 0;
        for (Method method : methods) {
            if (method.getName().equals(name))
                cnt++;
        }
        return cnt;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        String name = (value instanceof Element) ? ((Element) value)
                .getAttributeValue("name") : value.toString();
        // With overloads, the signature shown is that of the earliest matching method in the
        // array.
        Method method = getMethod(name);
        Signature signature = null;
        try {
            signature = method == null ? new Signature(name) : new Signature(method);
        } catch (Exception e) {
            // unparsable signature: the cell is rendered with the name itself
        }
        // The default renderer displays the value's toString(), so the Signature text appears when
        // one was built and the raw name otherwise.
        Component comp = super.getTableCellRendererComponent(table,
                signature != null ? signature : name, isSelected, hasFocus, row, column);
        // Counting uses the plain name, not the signature: two overloads named run give cnt 2 and
        // orange.
        int cnt = count(name);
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
