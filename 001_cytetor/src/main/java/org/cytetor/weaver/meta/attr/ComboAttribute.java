/*
 * Describes a metadata attribute whose value is picked from a fixed list and builds a combo-box
 * editor for it. The constructor reads the list once from a comma-separated XML attribute. Each
 * createField call copies that list into a new JComboField and applies the inherited deft, edit
 * and enab settings.
 */
package org.cytetor.weaver.meta.attr;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.cytetor.common.util.StringUtil;
import org.cytetor.common.widget.field.IField;
import org.cytetor.common.widget.field.JComboField;
import org.cytetor.weaver.meta.MetaAttribute;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.jdom.Element;

public class ComboAttribute extends MetaAttribute
{
    public final static String ATTR_VALS = "values";

    protected final List<String> vals;

    protected ComboAttribute(Metadata parent, Element xml)
    {
        super(parent, xml, MetaAttribute.Type.Combo);
        
        // The list is split on commas from the raw attribute; createField guards against it being
        // null, so an absent values attribute is tolerated.
        this.vals = StringUtil.asList(xml.getAttributeValue(ATTR_VALS), ",");
    }
    
    public final IField createField(Module module, Path target, Map<String,String> opts)
    {
        // A fresh Vector is built for each field, so fields never share or change the stored vals
        // list.
        Vector<String> vlist = new Vector<String>();
        if (vals != null)
        {
            vlist.addAll(vals);
        }

        JComboField field = new JComboField(vlist);
        // deft is passed even when null, unlike the boolean and integer attributes, which skip a
        // null default.
        field.setInitialValue(deft);
        field.setEditable(edit);
        field.setEnabled(enab);
        return field;
    }

    public final static class Factory implements MetaAttribute.Factory
    {
        public final ComboAttribute create(Metadata parent, Element xml)
        {
            return new ComboAttribute(parent, xml);
        }
    }
}
