package org.cytetor.weaver.module.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cytetor.common.util.JDOMUtil;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Utility class with module utility methods.
 */
public final class ModuleUtil {
    /**
     * Find instance element by name and by label if specified.
     */
    @SuppressWarnings("unchecked") 
    public final static Element findInstance(Module module, 
                                             String name, 
                                             String labl) {
        List<Element> elements = findInstances(module, name, labl);
        // Returns the first match in query order, or null when nothing matches.
        return elements.isEmpty() ? null : elements.get(0);
    }
    /**
     * Find all instance elements corresponding to a name and to a label 
     * if specified.
     * If label is null search is only performed by name. Otherwise label 
     * is included in search criteria and matching instances returned if any.
     */
    @SuppressWarnings("unchecked") 
    public final static List<Element> findInstances(Module module, 
                                                   String name, 
                                                   String labl) {
        // The label criterion is added only when given, so a null label matches instances with any
        // label.
        Map<String, String> selector = new HashMap<String,String>();
        selector.put("name", name);
        if (labl != null) {
            selector.put("labl",labl);
        }
        return findInstances(module, selector);
    }           
    /**
     * Find all instance elements with the specified name.
     * @param module JIM module
     * @param name element name.
     * @return all instance elements with the specified name.
     */
    @SuppressWarnings("unchecked") 
    public final static List<Element> findInstances(Module module, String name) {
        // Same as findInstances(module, name, null): the name is the only criterion.
        return findInstances(module, Collections.singletonMap("name", name));
    }
    /**
     * Find all elements corresponding to the selector.
     * @param module JIM module
     * @param selector selection key-values
     * @return all instance elements corresponding to the selection.
     */
    @SuppressWarnings("unchecked") 
    public final static List<Element> findInstances(Module module, 
                                                   Map<String,String> selector) {
        return findElements(module, "instance", selector);
    }
    /**
     * Find all elements with the specified name.
     * @param module JMI module
     * @param name element name.
     * @return all elements with the specified name.
     */
    @SuppressWarnings("unchecked") 
    public final static List<Element> findElements(Module module, 
                                                   String name) {
        // With no matcher the path carries no selector, so only the element name is used.
        return findElements(module, name, null);
    }
    /**
     * Find all elements corresponding to the selector.
     * @param module JMI module
     * @param selector selection key-values
     * @return all elements corresponding to the selection.
     */
    @SuppressWarnings("unchecked") 
    public final static List<Element> findElements(Module module, 
                                                   String name, 
                                                   Map<String,String> matcher) {
        // Builds a path from the document root: element name, then the selector criteria. findAll
        // turns it into an XPath string.
        return findAll(module, new Path("").concat(name).select(matcher));
    }
    /**
     * Find all elements corresponding to the path.
     * @return matching elements or an empty list if an error occurs.
     */
    public final static List<Element> findAll(Module module, Path path) { 
        return findAll(module, path.toString());
    }
    /**
     * Find all elements corresponding to the path expression.
     * @return matching elements or an empty list if an error occurs.
     */
    public final static List<Element> findAll(Module module, String xpath) { 
        List<Element> result;
        try{
            // Any query error is logged and gives an empty list, so callers see a failure the same
            // way as no match.
            result = JDOMUtil.query(module.getDocument(), xpath);
        }
        catch(Exception e) {
            e.printStackTrace();
            result = Collections.emptyList();
        }
        return result;   
    }
    public final static Document newDocument() {
        // Every new module document starts with a single empty "module" root element.
        Element root = new Element("module");
        return new Document(root);
    }
}
