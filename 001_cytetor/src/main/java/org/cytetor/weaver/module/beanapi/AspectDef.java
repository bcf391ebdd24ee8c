/*
 * Holds the aspect settings read for one bean: the descriptor element, an optional pointcut editor
 * class, the contract, optional parameters and a status. Instances come from the two create
 * methods. The no-argument one gives an aspect bean without an aspect element the default contract
 * and VALID status, while PInitAspects passes the values it has resolved.
 */
package org.cytetor.weaver.module.beanapi;

import org.cytetor.common.editor.IPointcutEditor;
import org.cytetor.common.reflect.Contract;
import org.cytetor.framework.aop.IContract;
import org.jdom.Element;

public class AspectDef
{
    //========================================================================
    
    protected final Element edef;
    /**
     * Null when no editor was named or the named one could not be resolved.
     */
    public final Class<? extends IPointcutEditor> edit;
    protected final IContract ctrt;
    protected final Element para;
    protected final Status stus;
    
    //========================================================================
    
    AspectDef(
            Element edef, 
            Class<? extends IPointcutEditor> edit, 
            IContract ctrt, 
            Element para,
            Status stus
    )
    {
        super();
        this.edef = edef;
        this.edit = edit;
        this.ctrt = ctrt;
        this.para = para;   // null safe
        this.stus = stus;
    }
    
    //------------------------------------------------------------------------
    
    /**
     * @return the status
     */
    public final Status getStatus()
    {
        return stus;
    }
    
    /**
     * @return the contract
     */
    public final IContract getContract()
    {
        return ctrt;
    }
    
    public final boolean hasParameters()
    {
        return (para != null);
    }
    
    public final Element getParameters()
    {
        // Returns a copy, so a caller can attach it to another JDOM tree without detaching the
        // stored element; null when no parameters were given.
        return (para == null) ? null : (Element) para.clone();
    }
    
    //========================================================================
    
    public static final AspectDef create()
    {
        // Used by PInitAspects for aspect beans that have no aspect child element.
        return create(
                null, 
                null, 
                Contract.getDefault(), 
                null, 
                Status.VALID
        );
    }
    
    public static final AspectDef create(
            Element edef, 
            Class<? extends IPointcutEditor> edit, 
            IContract ctrt, 
            Element para,
            Status stus
    )
    {
        return new AspectDef(
                edef, 
                edit, 
                ctrt, 
                para, 
                stus
        );
    }
    
}
