package org.cytetor.common.widget.jdom;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.jdom.Element;

/**
 * A ListCellRenderer for jdom Nodes that extracts an attribute (by the
 * attrName given in the constructor) to display in every list cell.
 * A default value (defValue) can be given, in case some of the models do not
 * have the specified attribute.
 */
public class JDOMElementListCellRenderer extends DefaultListCellRenderer
{
    protected final String attrName;
    protected final String defValue;

    public JDOMElementListCellRenderer(String attrName, String defValue)
    {
        super();
        this.attrName = attrName;
        this.defValue = defValue;
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus)
    {
        // Values that are not Elements, including null, render as the default renderer would.
        if(!Element.class.isInstance(value))
           return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // The cell shows this attribute's value, or defValue when the element lacks it, in place
        // of the Element itself.
        value = ((Element)value).getAttributeValue(this.attrName, this.defValue);

        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
