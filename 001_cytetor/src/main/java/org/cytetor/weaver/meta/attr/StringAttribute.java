/*
 * Describes a free-text metadata attribute with an optional case mode and input pattern read from
 * the XML element. The constructor resolves the case mode into a JStringField.Case constant,
 * falling back when the text is absent or unknown. createField builds a JStringField in that mode
 * and attaches a PatternFilter when a pattern is given.
 */
package org.cytetor.weaver.meta.attr;

import java.util.Map;

import org.cytetor.common.widget.document.filter.PatternFilter;
import org.cytetor.common.widget.field.IField;
import org.cytetor.common.widget.field.JStringField;
import org.cytetor.weaver.meta.MetaAttribute;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.jdom.Element;

public class StringAttribute extends MetaAttribute
{
    public final static String ATTR_CASE = "case";
    public final static String ATTR_PTRN = "pattern";

    protected final JStringField.Case csae;
    protected final String ptrn;
    
    protected StringAttribute(Metadata parent, Element xml)
    {
        super(parent, xml, MetaAttribute.Type.String);

        // May be null when the element has no case attribute.
        String $caseMode = xml.getAttributeValue(ATTR_CASE);

        JStringField.Case $case = null;
        // Enum.valueOf throws for a null or unmatched name; catching it and falling back to ignore
        // means a bad case value never stops the attribute from loading.
        try
        {
            $case = JStringField.Case.valueOf($caseMode);
        }
        catch (Exception _ignored) { }
        finally
        {
            // Assigned in finally so the final field csae is set on every path through the try.
            this.csae = $case == null ? JStringField.Case.ignore : $case;
        }
        
        this.ptrn = xml.getAttributeValue(ATTR_PTRN);
    }

    public final IField createField(Module module, Path _ignored, Map<String,String> $ignored) {
        JStringField field = new JStringField(csae);
        if (deft != null) field.setInitialValue(deft);
        // With no pattern attribute no filter is added, so any input is accepted.
        if (ptrn != null) field.addFilter(new PatternFilter(ptrn));
        field.setEditable(edit);
        field.setEnabled(enab);
        return field;
    }

    public final static class Factory implements MetaAttribute.Factory
    {
        public final StringAttribute create(Metadata parent, Element xml)
        {
            return new StringAttribute(parent, xml);
        }
    }
}
