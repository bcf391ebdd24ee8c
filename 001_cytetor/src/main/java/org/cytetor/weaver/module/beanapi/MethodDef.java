/*
 * Describes one method named inside a pointcut, just as FieldDef does for fields: element, name,
 * optional parameters and status. PointcutDef stores these objects in a TreeSet, so ordering and
 * duplicate detection go by name only.
 */
package org.cytetor.weaver.module.beanapi;

import org.jdom.Element;

public class MethodDef implements Comparable<MethodDef>
{
    //========================================================================
    
    protected Element edef;
    public final String name;
    protected final Element para;
    protected final Status stus;
    
    //========================================================================
    
    MethodDef(
            Element edef, 
            String name, 
            Element para, 
            Status stus)
    {
        super();
        this.edef = edef;
        this.name = name;
        this.para = para; // null safe
        this.stus = stus;
    }
    
    //========================================================================
    
    public final String getName()
    {
        return name;
    }
    
    /**
     * Produces a method element carrying the name and a copy of the parameters. The status is not
     * written, so callers filter out INVALID entries first, as PointcutDef.createInstance does.
     */
    public final Element createInstance()
    {
        Element elem = new Element("method");
        elem.setAttribute("name", name);
        
        if (para != null) {
            elem.addContent((Element) para.clone());
        }
        
        return elem;
    }
    
    //========================================================================
    
    @Override
    public final boolean equals(Object obj)
    {
        // Only the name counts, so methods with the same name but different parameters or status
        // are equal; objects of other types are never equal to this one.
        if (obj instanceof MethodDef) {
            return name.equals(((MethodDef) obj).name);
        }
        else {
            return super.equals(obj);
        }
    }
    
    @Override
    public final int hashCode()
    {
        // Consistent with equals: based on the name only.
        return name.hashCode();
    }
    
    //------------------------------------------------------------------------
    // Comparable
    
    @Override
    public final int compareTo(MethodDef o)
    {
        // Case-sensitive name order, consistent with equals; in a TreeSet a second method with the
        // same name is not added.
        return this.name.compareTo(o.name);
    }
    
    //========================================================================
    
    public static final MethodDef create(
            Element edef, 
            String name, 
            Element para, 
            Status stus)
    {
        return new MethodDef(
                edef, 
                name, 
                para, 
                stus
        );
    }
    
}
