/*
 * Bundles the settings a JDOMElementTablePanel needs: the child element name, the attribute names
 * used as columns, the header texts and optional default attribute values. Instances come from the
 * create factories or from the shared default. The default uses child name "row", attributes
 * "name" and "valu" with headers "Name" and "Value", and no default values. The fields are set
 * once, and the getters return the stored lists and map as they are.
 */
package org.cytetor.common.editor.jdom;

import java.util.List;
import java.util.Map;

import org.cytetor.common.util.ListUtil;

public class JDOMElementTableBinding
{
    private final static String defaultChildName = "row";
    private final static List<String> defaultAttributeNames = ListUtil.asList(new String[]{"name", "valu"});
    private final static List<String> defaultAttributeHeaders = ListUtil.asList(new String[]{"Name", "Value"});
    /**
     * Declared after the fields it reads, because static initializers run in textual order and the
     * lists would still be null if this line came first.
     */
    private final static JDOMElementTableBinding defaulTableBinding =
        create(defaultChildName, defaultAttributeNames, defaultAttributeHeaders);

    private final String childName;
    private final List<String> attrNames;
    private final List<String> attrHeaders;
    private final Map<String, String> defValues;

    JDOMElementTableBinding(
        final String childName,
        final List<String> attrNames,
        final List<String> attrHeaders,
        final Map<String, String> defValues)
    {
        super();
        this.childName = childName;
        this.attrNames = attrNames;
        this.attrHeaders = attrHeaders;
        this.defValues = defValues;
    }

    public final String getChildName()
    {
        return this.childName;
    }

    public final List<String> getAttributeNames()
    {
        return this.attrNames;
    }

    public final List<String> getAttributeHeaders()
    {
        return this.attrHeaders;
    }

    public final Map<String, String> getDefaultValues()
    {
        return this.defValues;
    }

    public final static JDOMElementTableBinding getDefault()
    {
        return defaulTableBinding;
    }

    /**
     * Uses the attribute names as header texts too; the default value map is null, so the table
     * model gives new cells the empty string.
     */
    public final static JDOMElementTableBinding create(final String childName, final List<String> attrNames)
    {
        return new JDOMElementTableBinding(childName, attrNames, attrNames, null);
    }

    public final static JDOMElementTableBinding create(final String childName, final List<String> attrNames, final List<String> attrHeaders)
    {
        return new JDOMElementTableBinding(childName, attrNames, attrHeaders, null);
    }

    public final static JDOMElementTableBinding create(
        final String childName, final List<String> attrNames, final List<String> attrHeaders, final Map<String, String> defValues)
    {
        return new JDOMElementTableBinding(childName, attrNames, attrHeaders, defValues);
    }
}
