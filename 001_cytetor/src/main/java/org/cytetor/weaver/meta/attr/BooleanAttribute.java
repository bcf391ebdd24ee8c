/*
 * Describes a yes/no metadata attribute and builds its check-box editor. The nested Factory calls
 * the constructor, which reads from the XML element the two strings the box stands for when
 * checked and unchecked. createField then combines them with the inherited deft, edit and enab
 * values into a new JCheckField on every call.
 */
package org.cytetor.weaver.meta.attr;

import java.util.Map;

import org.cytetor.common.widget.field.IField;
import org.cytetor.common.widget.field.JCheckField;
import org.cytetor.weaver.meta.MetaAttribute;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.jdom.Element;

public class BooleanAttribute extends MetaAttribute
{
    private final static String ATTR_TRUE_VALUE = "trueValue";
    private final static String ATTR_FALSE_VALUE = "falseValue";

    protected final String trueValue, falseValue;

    protected BooleanAttribute(Metadata parent, Element xml)
    {
        super(parent, xml, MetaAttribute.Type.Boolean);

        // Missing attributes fall back to "yes" and "no", so an element with neither attribute
        // still yields a usable pair.
        this.trueValue = xml.getAttributeValue(ATTR_TRUE_VALUE, "yes");
        this.falseValue = xml.getAttributeValue(ATTR_FALSE_VALUE, "no");
    }

    public final IField createField(Module module, Path target, Map<String,String> opts)
    {
        JCheckField field = new JCheckField("", trueValue, falseValue);
        if (deft != null)
        {
            field.setInitialValue(deft);
        }
        // Editability is folded into the enabled state here: the box is enabled only when both
        // edit and enab hold.
        field.setEnabled(edit && enab);
        return field;
    }

    public final static class Factory implements MetaAttribute.Factory
    {
        public final BooleanAttribute create(Metadata parent, Element xml)
        {
            return new BooleanAttribute(parent, xml);
        }
    }
}
