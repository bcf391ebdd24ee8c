/*
 * Describes a metadata attribute whose choices come from the module itself. The constructor keeps
 * a query, the name of a selector attribute, and every XML attribute whose name starts with
 * "param". When createField is called, it substitutes option values into the query, runs it
 * against the module through ModuleUtil.findAll, and takes the selector attribute from each
 * matching element. The distinct values, sorted, fill a JComboField. A single shared ComboRenderer
 * shows an empty value as a gray "(none)".
 */
package org.cytetor.weaver.meta.attr;

import java.awt.Color;
import java.awt.Component;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.cytetor.common.util.StringUtil;
import org.cytetor.common.widget.field.IField;
import org.cytetor.common.widget.field.JComboField;
import org.cytetor.weaver.meta.MetaAttribute;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.module.util.ModuleUtil;
import org.cytetor.weaver.util.StringComparator;
import org.jdom.Attribute;
import org.jdom.Element;

public class XPathAttribute extends MetaAttribute
{
    private static final Comparator<String> stringComparator = new StringComparator();
    /**
     * One renderer instance is shared by every field this class creates.
     */
    private static final ListCellRenderer defaultCellRenderer = new ComboRenderer();

    public final static String ATTR_QURY = "query";    // XPath Query.
    public final static String ATTR_SLCT = "select";   // selector attribute name.
    public final static String ATTR_PARA = "param";    // XPath parameter name.('param*')

    protected final String qury;
    protected final String slct;
    /**
     * Keys are full attribute names such as "param1"; values are the option names looked up in
     * opts.
     */
    protected final Map<String,String> paras = new HashMap<String,String>();

    protected XPathAttribute(Metadata parent, Element xml)
    {
        super(parent, xml, MetaAttribute.Type.XPath);

        this.qury = xml.getAttributeValue(ATTR_QURY);
        this.slct = xml.getAttributeValue(ATTR_SLCT);
        // Any attribute whose name starts with "param" is collected, including one named exactly
        // "param".
        for (Object _attr : xml.getAttributes())
        {
            Attribute attr = (Attribute)_attr;
            if (attr.getName().startsWith(ATTR_PARA))
            {
                paras.put(attr.getName(), attr.getValue());
            }
        }
    }

    public final IField createField(Module module, Path target, Map<String,String> opts)
    {
        String $query = this.qury;
        // Placeholders are the attribute name wrapped in dollar signs. With param1="node" and opts
        // {node=abc}, "$param1$" in the query becomes "abc". An option missing from opts becomes
        // an empty string. opts must be non-null whenever a param attribute exists.
        for (Map.Entry<String,String> entry : paras.entrySet())
        {
            String $para = opts.get(entry.getValue());
            $query = StringUtil.replace($query, "$" + entry.getKey() + "$", $para == null ? "" : $para);
        }

        Vector<String> pairs = new Vector<String>();
        for (Element elem : ModuleUtil.findAll(module, $query))
        {
            // Elements lacking the selector attribute contribute "", which the renderer shows as
            // "(none)"; contains keeps only the first occurrence of each value.
            String id = elem.getAttributeValue(slct, "");
            if (! pairs.contains(id)) pairs.add(id);
        }
        // Sorted with the shared StringComparator so the choices appear in a stable order
        // regardless of document order.
        Collections.sort(pairs, stringComparator);

        DefaultComboBoxModel model = new DefaultComboBoxModel(pairs);

        JComboField field = new JComboField();
        field.setRenderer(defaultCellRenderer);
        field.setModel(model);
        field.setInitialValue(deft);
        field.setEditable(edit);
        field.setEnabled(enab);

        return field;
    }

    public final static class Factory implements MetaAttribute.Factory
    {
        public final XPathAttribute create(Metadata parent, Element xml)
        {
            return new XPathAttribute(parent, xml);
        }
    }

    private final static class ComboRenderer extends DefaultListCellRenderer
    {
        public final Component getListCellRendererComponent(
                JList jlist, Object target,
                int index, boolean selected, boolean hasFocus)
        {
            DefaultListCellRenderer renderer =
                (DefaultListCellRenderer)super.getListCellRendererComponent(jlist, target, index, selected, hasFocus);

            // String.valueOf turns a null entry into "null", so only a real empty string gets the
            // placeholder.
            if (String.valueOf(target).equals(""))
            {
                renderer.setForeground(Color.gray);
                renderer.setText("(none)");
            }
            return renderer;
        }
    }
}
