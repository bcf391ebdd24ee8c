/*
 * Describes a password metadata attribute, which reads nothing beyond what the base class reads.
 * createField returns a new JPasswordField carrying only the inherited edit and enab flags.
 */
package org.cytetor.weaver.meta.attr;

import java.util.Map;

import org.cytetor.common.widget.field.IField;
import org.cytetor.common.widget.field.JPasswordField;
import org.cytetor.weaver.meta.MetaAttribute;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.jdom.Element;

public class PasswordAttribute extends MetaAttribute
{
    protected PasswordAttribute(Metadata parent, Element xml)
    {
        super(parent, xml, MetaAttribute.Type.Password);
    }

    public final IField createField(Module module, Path target, Map<String,String> opts)
    {
        // deft is never applied here, so no default value from the metadata reaches this field.
        JPasswordField field = new JPasswordField();
        field.setEditable(edit);
        field.setEnabled(enab);
        return field;
    }

    public final static class Factory implements MetaAttribute.Factory
    {
        public final PasswordAttribute create(Metadata parent, Element xml)
        {
            return new PasswordAttribute(parent, xml);
        }
    }
}
