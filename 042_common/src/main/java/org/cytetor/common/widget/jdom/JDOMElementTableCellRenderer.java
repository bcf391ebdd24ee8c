package org.cytetor.common.widget.jdom;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdom.Element;

/**
 * A TableCellRenderer for jdom Nodes that extracts an attribute (by the
 * attrName given in the constructor) to display in every cell.
 * A default value (defValue) can be given, in case some of the models do not
 * have the specified attribute.
 */
public class JDOMElementTableCellRenderer extends DefaultTableCellRenderer
{
    protected final String attrName;
    protected final String defValue;

    public JDOMElementTableCellRenderer(String attrName, String defValue)
    {
        super();
        this.attrName = attrName;
        this.defValue = defValue;
    }

    @Override
    public final Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // Values that are not Elements, including null, render as the default renderer would.
        if(!Element.class.isInstance(value))
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // The cell shows this attribute's value, or defValue when the element lacks it, in place
        // of the Element itself.
        value = ((Element)value).getAttributeValue(this.attrName, this.defValue);

        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
