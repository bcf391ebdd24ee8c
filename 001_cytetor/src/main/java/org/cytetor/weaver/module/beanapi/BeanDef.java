/*
 * Holds the metadata of one bean as loaded from its descriptor: identity, implementation class,
 * icons, documentation, exported methods, method proxy fields, pointcuts and, for aspect beans, an
 * AspectDef. create builds the object and fills the exported methods by reflection. PInitPointcuts
 * and PInitAspects later add pointcuts and the aspect through the protected setters.
 * createInstance and createPointcut turn the stored metadata into new JDOM elements with fresh
 * identifiers. The status starts from the value given by the loader and becomes INVALID if
 * reflection over the exported methods fails.
 */
package org.cytetor.weaver.module.beanapi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.ImageIcon;

import org.cytetor.common.framework.BeanDefinition;
import org.cytetor.common.reflect.Annotations;
import org.cytetor.common.reflect.BeanInfo;
import org.cytetor.common.reflect.BeanReflect;
import org.cytetor.common.reflect.Signature;
import org.cytetor.common.util.Util;
import org.cytetor.weaver.module.directory.WID;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Metadata of a bean
 * 
 */
public class BeanDef
implements BeanInfo, Comparable<BeanDef>
{
    // data
    
    protected final BeanDefinition bd;
    public final String name;
    public final String jarf;
    public final Class<?> clas;
    public final float vers;
    public final String desc;
    public final String grup;
    public final ImageIcon ic16;
    public final ImageIcon ic22;
    /**
     * Parsed documentation; null when none was declared or it could not be loaded.
     */
    public final Document bdoc;
    
    /**
     * Fields of the class that BeanReflect reports as method proxies, read once in the
     * constructor.
     */
    protected final Field[] mpys;
    
    // the key is built from pointcut name and label
    protected final Map<String, PointcutDef> pcutMap = new TreeMap<String, PointcutDef>();
    
    // the key is methodName
    protected final Map<String, Signature> mexpMap = new TreeMap<String, Signature>();
    
    /**
     * Not final because create downgrades it to INVALID after construction.
     */
    private Status stus;
    
    // aspect
    private AspectDef adef;
    
    //========================================================================
    
    BeanDef(
            BeanDefinition bd,
            String name,
            Class<?> clas,
            String jarf,
            float vers,
            String desc,
            String grup,
            ImageIcon ic16,
            ImageIcon ic22,
            Document bdoc,
            Status stus
    )
    {
        super();
        
        this.bd = bd;
        this.name = name;
        this.jarf = jarf;
        this.clas = clas;
        this.vers = vers;
        this.desc = desc; // not null safe
        this.grup = grup; // not null safe
        this.ic22 = ic22; // not null safe
        this.ic16 = ic16; // not null safe
        this.bdoc = bdoc;
        
        // method proxy
        this.mpys =  BeanReflect.getMethodProxyFields(clas);
        
        // status
        this.stus = stus;
    }
    
    //------------------------------------------------------------------------
    
    public final BeanDefinition getDefinition()
    {
        return bd;
    }
    
    public final Status getStatus()
    {
        return stus;
    }
    
    //------------------------------------------------------------------------
    
    public final boolean isAspect()
    {
        return (adef != null);
    }
    
    public final AspectDef getAspectDef()
    {
        return adef;
    }
    
    protected final void setAspectDef(AspectDef adef)
    {
        this.adef = adef;
    }
    
    //------------------------------------------------------------------------
    
    protected final void addPointcut(PointcutDef pcut)
    {
        // Pointcuts with the same name and label share a key, so a later one replaces an earlier
        // one; the TreeMap keeps them sorted by key.
        String key = Util.oneString(pcut.name, pcut.labl);
        pcutMap.put(key, pcut);
    }
    
    public final PointcutDef getPointcut(String pcutName, String pcutLabel)
    {
        String key = Util.oneString(pcutName, pcutLabel);
        return pcutMap.get(key);
    }
    
    public final Collection<PointcutDef> getPointcuts(String pcutName)
    {
        // Scans every pointcut and keeps those whose name matches exactly, whatever their label;
        // the result is a new unordered set, empty when none match.
        Set<PointcutDef> set = new HashSet<PointcutDef>();
        
        for (PointcutDef pcut : pcutMap.values()) {
            if (pcut.name.equals(pcutName)) {
                set.add(pcut);
            }
        }
        
        return set;
    }
    
    public final Collection<PointcutDef> getPointcuts()
    {
        // Returns the live values view of the map in key order, not a copy.
        return pcutMap.values();
    }
    
    //------------------------------------------------------------------------
    
    protected final void addMethodExport(Signature sign)
    {
        // Keyed by Signature.getMethod(), so two signatures with the same key leave only the last
        // one added.
        String key = sign.getMethod();
        mexpMap.put(key, sign);
    }
    
    /**
     * The argument is looked up against the same keys that addMethodExport stores, not against a
     * full signature.
     */
    public final boolean isMethodExported(String sign)
    {
        return mexpMap.containsKey(sign);
    }
    
    public final Signature getExportedMethod(String name)
    {
        return mexpMap.get(name);
    }
    
    public final List<Signature> getExportedMethods()
    {
        // A new list in key order, so callers may change it without touching the map.
        return new ArrayList<Signature>(mexpMap.values());
    }
    
    //------------------------------------------------------------------------
    
    public final Field[] getMethodProxies()
    {
        return mpys;
    }
    
    public final boolean isMethodProxy(String name)
    {
        // Matches the field name exactly; false when the class has no proxy fields.
        for (Field mpy : mpys) {
            if (mpy.getName().equals(name)) { return true; }
        }
        
        return false;
    }
    
    public final boolean isMethodProxyRequired()
    {
        for (Field mpy : mpys) {
            // True as soon as one proxy field is marked as mandatory for dependency injection.
            if (Annotations.isDependencyInjectionMandatory(mpy)) { return true; }
        }
        
        return false;
    }
    
    //------------------------------------------------------------------------
    
    public final Element createInstance(String label, int xpos, int ypos)
    {
        // Builds an instance element with a fresh WID, the bean name, the given label and version,
        // plus an aop layer holding the position; for example createInstance("a", 10, 20) yields a
        // layer with xpos 10 and ypos 20.
        Element elem = new Element("instance");
        elem.setAttribute("wid", WID.next());
        elem.setAttribute("name", name);
        elem.setAttribute("labl", label);
        elem.setAttribute("vers", String.valueOf(vers));
        
        Element layer = new Element("layer");
        layer.setAttribute("name", "aop");
        layer.setAttribute("xpos", String.valueOf(xpos));
        layer.setAttribute("ypos", String.valueOf(ypos));
        elem.addContent(layer);
        
        for (PointcutDef pcut : pcutMap.values()) {
            // INCOMPLETE pointcuts are still written; only INVALID ones are left out, and the rest
            // follow the map's key order.
            if (pcut.stus != Status.INVALID) {
                elem.addContent(pcut.createInstance());
            }
        }
        
        return elem;
    }
    
    public final Element createPointcut(String label)
    {
        Element elem = new Element("pointcut");
        elem.setAttribute("wid", WID.next());
        elem.setAttribute("name", name);
        elem.setAttribute("labl", label);
        
        // Dereferences adef, so call this only when isAspect() is true; the parameters are added
        // as a copy.
        if (adef.hasParameters()) {
            elem.addContent(adef.getParameters());
        }
        
        return elem;
    }
    
    //========================================================================
    
    @Override
    public final String toString()
    {
        StringBuilder b = new StringBuilder();
        
        b.append(getClass().getSimpleName());
        b.append(" name(").append(name).append(")");
        b.append(" desc(").append(desc).append(")");
        
        return b.toString();
    }
    
    //========================================================================
    
    @Override
    public final String getName()
    {
        return name;
    }
    
    public final ImageIcon getIcon()
    {
        return ic22;
    }
    
    public final Class<?> getClassImpl()
    {
        return clas;
    }
    
    public final String getJarFile()
    {
        return jarf;
    }
    
    public final float getVersion()
    {
        return vers;
    }
    
    //========================================================================
    // Comparable
    
    @Override
    public final int compareTo(BeanDef o)
    {
        // Sorts by group first, case-sensitive, then by name ignoring case; for example group "a"
        // sorts before group "b" whatever the names. grup must not be null, which PInitBeans
        // ensures by replacing invalid groups.
        int ret = this.grup.compareTo(o.grup);
        if (ret == 0) {
            ret = this.name.compareToIgnoreCase(o.name);
        }
        return ret;
    }
    
    //========================================================================
    // factory (do most of processing)
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static final BeanDef create(
            BeanDefinition bd,
            String name,
            Class<?> clas,
            String jarf,
            float vers,
            String desc,
            String grup,
            ImageIcon ic16,
            ImageIcon ic22,
            Document bdoc,
            Status stus
    )
    {
        BeanDef bdf = new BeanDef(
                bd, 
                name, 
                clas, 
                jarf,
                vers, 
                desc, 
                grup, 
                ic16, 
                ic22, 
                bdoc,
                stus
        );
        
        try {
            // The raw cast adapts the collection returned by BeanReflect to Method elements.
            for (Method method : (Collection<Method>) (Collection) BeanReflect.getMethodsExported(clas)) {
                Signature sig = new Signature(method);
                bdf.addMethodExport(sig);
            }
        }
        catch (Exception ignore) {
            // Any failure marks the bean INVALID, replacing the given status; signatures added
            // before the failure stay in the map.
            bdf.stus = Status.INVALID;
        }
        
        return bdf;
    }
    
}
