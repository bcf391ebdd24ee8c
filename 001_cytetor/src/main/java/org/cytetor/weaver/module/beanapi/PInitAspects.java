/*
 * Builds the AspectDef of every bean whose definition is flagged as an aspect, using the bean's
 * aspect element. init walks the loader's BeanDef objects, gives a default aspect to flagged beans
 * that lack the element, and otherwise hands the element to addAspect. addAspect resolves the
 * optional editor class and the contract class through the loader, copies the parameters and
 * records a status. The status becomes INCOMPLETE when a named editor can't be used and INVALID
 * when a named contract can't be built.
 */
package org.cytetor.weaver.module.beanapi;

import java.util.logging.Logger;

import org.cytetor.common.editor.IPointcutEditor;
import org.cytetor.common.reflect.Contract;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.aop.IContract;
import org.cytetor.weaver.module.ModuleLoader;
import org.jdom.Element;

/**
 * Aspect
 */
public class PInitAspects
{
    public static final void init(ModuleLoader loder)
    {
        // Beans whose definition lacks the aspect flag are skipped and keep a null AspectDef, so
        // isAspect() stays false for them.
        for (BeanDef bdef : loder.getBeans())
        {
            // with aspect flag
            if (!bdef.bd.isAspect()) { continue; }
            
            // without aspect def
            Element aspectDef = bdef.bd.getElement().getChild("aspect");
            if (aspectDef == null) {
                bdef.setAspectDef(AspectDef.create());
                
                continue;
            }
            
            //------------------------------------------------------------
            // load aspect
            
            addAspect(loder, bdef, aspectDef);
        }
    }
    
    public static final void addAspect(
            ModuleLoader loder, 
            BeanDef bdef, 
            Element aspectDef
    )
    {
        // Lookup and instantiation failures below are logged and turned into a status instead of
        // being thrown to the caller.
        Logger logger = loder.getModule().getLogger();
        
        Status stus = Status.VALID;
        
        //--------------------------------
        // editor (optional)
        
        Class<? extends IPointcutEditor> edit = null;
        
        String editName = aspectDef.getAttributeValue("edit");
        
        // A missing or blank edit attribute means no editor and leaves the status VALID.
        if ((editName != null) && !editName.trim().isEmpty())
        {
            Class<?> editClass = null;
            
            try {
                editClass = loder.getClass(editName);
            }
            catch (Exception err) {
                logger.info(
                        "Aspect (" + bdef.name
                        + ") editor (" + editName
                        + ") not found"
                );
            }
            
            if (editClass != null)
            {
                // A class that loads but does not implement IPointcutEditor is rejected like a
                // missing one.
                if (IPointcutEditor.class.isAssignableFrom(editClass)) {
                    edit = editClass.asSubclass(IPointcutEditor.class);
                }
                else {
                    logger.severe( 
                            "Aspect (" + bdef.name
                            + ") editor (" + editName
                            + ") does not implement " + IPointcutEditor.class.getName()
                    );
                }
            }
            
            if (edit == null) {
                // incomplete
                stus = Status.INCOMPLETE;
            }
        }
        
        //--------------------------------
        // contract (mandatory)
        
        IContract ctrt = null;
        
        String ctrtName = aspectDef.getAttributeValue("ctrt");
        
        // No contract name means the default contract; the status changes only when a named
        // contract fails.
        if (StringUtil.isEmpty(ctrtName)) {
            ctrt = Contract.getDefault();
        }
        else
        {
            Class<?> ctrtClass = null;
            
            try {
                ctrtClass = loder.getClass(ctrtName);
            }
            catch (Exception err) {
                logger.info(
                        "Aspect (" + bdef.name
                        + ") contract (" + ctrtName
                        + ") not found"
                );
            }
            
            if (ctrtClass != null) {
                if (IContract.class.isAssignableFrom(ctrtClass)) {
                    try {
                        // The contract class needs an accessible no-argument constructor; any
                        // failure here leaves ctrt null.
                        ctrt = ctrtClass.asSubclass(IContract.class).newInstance();
                    }
                    catch (Exception ignore) {
                        logger.info(
                                "Aspect (" + bdef.name
                                + ") contract (" + ctrtName
                                + ") is not valid"
                        );
                    }
                }
                else {
                    logger.info(
                            "Aspect (" + bdef.name
                            + ") contract (" + ctrtName
                            + ") does not implement " + IContract.class.getName()
                    );
                }
            }
            
            // Set after the editor check, so INVALID overrides INCOMPLETE: a missing editor with a
            // valid contract gives INCOMPLETE, while a broken contract gives INVALID either way.
            if (ctrt == null) {
                // invalid
                stus = Status.INVALID;
            }
        }
        
        //--------------------------------
        // parameters
        
        Element para = aspectDef.getChild("para");
        
        if (para != null) {
            // Copied so the AspectDef does not hold a child of the bean descriptor.
            para = (Element) para.clone();
        }
        
        //--------------------------------
        // done
        
        bdef.setAspectDef(AspectDef.create(
                aspectDef, 
                edit, 
                ctrt, 
                para, 
                stus
        ));
    }
    
}
