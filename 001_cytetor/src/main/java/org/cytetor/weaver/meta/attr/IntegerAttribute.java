/*
 * Describes an integer metadata attribute and builds a spinner editor bounded by minimum, maximum
 * and step values read from the XML element. The constructor parses the three bounds once.
 * createField puts them into a new SpinnerNumberModel, picks a start value inside the range, and
 * wraps the model in a JSpinnerField with the inherited default and flags.
 */
package org.cytetor.weaver.meta.attr;

import java.util.Map;

import javax.swing.SpinnerNumberModel;

import org.cytetor.common.widget.field.IField;
import org.cytetor.common.widget.field.JSpinnerField;
import org.cytetor.weaver.meta.MetaAttribute;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.jdom.Element;

public class IntegerAttribute extends MetaAttribute
{
    public final static String ATTR_MINV = "minValue";
    public final static String ATTR_MAXV = "maxValue";
    public final static String ATTR_STEP = "step";

    protected final Integer minv;
    protected final Integer maxv;
    protected final Integer step;

    protected IntegerAttribute(Metadata parent, Element xml)
    {
        super(parent, xml, MetaAttribute.Type.Integer);
        
        // Each bound is parsed with new Integer, so a non-numeric attribute throws
        // NumberFormatException and the attribute is not built; the defaults give the range 1 to
        // Integer.MAX_VALUE with step 1.
        this.minv = new Integer(xml.getAttributeValue(ATTR_MINV, "1"));
        this.maxv = new Integer(xml.getAttributeValue(ATTR_MAXV, String.valueOf(Integer.MAX_VALUE)));
        this.step = new Integer(xml.getAttributeValue(ATTR_STEP, "1"));
    }
    
    public final IField createField(Module module, Path target, Map<String,String> opts)
    {
        SpinnerNumberModel model = new SpinnerNumberModel();
        model.setMinimum(minv);
        model.setMaximum(maxv);
        model.setStepSize(step);
        // The start value is zero clamped into [minv, maxv]: with the defaults, min(MAX_VALUE, 0)
        // is 0 and max(1, 0) is 1, so the spinner starts at 1; with minValue -5 it would start at
        // 0.
        model.setValue(Math.max(minv, Math.min(maxv, 0)));

        JSpinnerField field = new JSpinnerField(model);
        // A non-null deft is applied after the model's start value is set.
        if (deft != null) field.setInitialValue(deft);
        field.setEnabled(edit && enab);
        return field;
    }

    public final static class Factory implements MetaAttribute.Factory
    {
        public final IntegerAttribute create(Metadata parent, Element xml)
        {
            return new IntegerAttribute(parent, xml);
        }
    }
}
