/*
 * Holds one pointcut read from a bean descriptor: the referenced bean name, label, enable flag,
 * optional parameters, status, and its field and method entries. create builds the object and
 * copies the given collections into name-sorted sets. createInstance turns it into a new pointcut
 * element with a fresh WID and leaves out INVALID fields and methods.
 */
package org.cytetor.weaver.module.beanapi;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import org.cytetor.weaver.module.directory.WID;
import org.jdom.Element;

public class PointcutDef
{
    //========================================================================
    
    protected Element edef;
    /**
     * Name of the bean the pointcut refers to, as checked against the loader by PInitPointcuts.
     */
    public final String name;
    public final String labl;
    public final boolean enab;
    protected final Element para;
    protected final Status stus;
    
    /**
     * The TreeSets use the compareTo of FieldDef and MethodDef, so entries are ordered by name and
     * equal names collapse to one.
     */
    protected final Set<FieldDef> filds = new TreeSet<FieldDef>();
    protected final Set<MethodDef> meths = new TreeSet<MethodDef>();
    
    //========================================================================
    
    PointcutDef(
            Element edef, 
            String name, 
            String labl, 
            boolean enab, 
            Element para, 
            Status stus
    )
    {
        super();
        this.edef = edef;
        this.name = name;
        this.labl = labl;
        this.enab = enab;
        this.para = para; // null safe
        this.stus = stus;
    }
    
    //------------------------------------------------------------------------
    
    private final void addFields(Collection<FieldDef> fields)
    {
        // Private and called only by create, so the sets are filled once, right after
        // construction.
        filds.addAll(fields);
    }
    
    private final void addMethods(Collection<MethodDef> methods)
    {
        meths.addAll(methods);
    }
    
    //------------------------------------------------------------------------
    
    public final boolean hasParameters()
    {
        return (para != null);
    }
    
    public final Element getParameters()
    {
        // Returns a detached copy, so the caller can add it to another element.
        return (para == null) ? null : (Element) para.clone();
    }
    
    //========================================================================
    
    public final Element createInstance()
    {
        // Neither the enable flag nor the pointcut status is written; BeanDef.createInstance skips
        // INVALID pointcuts before calling this.
        Element elem = new Element("pointcut");
        elem.setAttribute("wid", WID.next());
        elem.setAttribute("name", name);
        elem.setAttribute("labl", labl);
        
        if (para != null) {
            elem.addContent((Element) para.clone());
        }
        
        // fields
        
        for (FieldDef oneFieldDef : filds) {
            // INCOMPLETE entries are kept; only INVALID ones are left out.
            if (oneFieldDef.stus != Status.INVALID) {
                elem.addContent(oneFieldDef.createInstance());
            }
        }
        
        // methods
        
        for (MethodDef oneMethodDef : meths) {
            if (oneMethodDef.stus != Status.INVALID) {
                elem.addContent(oneMethodDef.createInstance());
            }
        }
        
        return elem;
    }
    
    //========================================================================
    
    public static final PointcutDef create(
            Element edef, 
            String name, 
            String labl, 
            boolean enab, 
            Collection<FieldDef> fields, 
            Collection<MethodDef> methods, 
            Element para, 
            Status stus
    )
    {
        PointcutDef pcut = new PointcutDef(
                edef, 
                name, 
                labl, 
                enab, 
                para, 
                stus
        );
        pcut.addFields(fields);
        pcut.addMethods(methods);
        
        return pcut;
    }
    
}
