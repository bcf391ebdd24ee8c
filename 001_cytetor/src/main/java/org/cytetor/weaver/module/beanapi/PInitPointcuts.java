/*
 * Reads each bean's pointcut elements and stores them on the bean as PointcutDef objects with
 * their field and method entries. init walks the loader's beans and passes every pointcut element,
 * with its name attribute, to addPointcut. That name must match a bean known to the loader.
 * addPointcut checks it, reads the label and enable flag, checks each named field and method
 * against the owning bean's class, and records a status for each. Problems are logged and stored
 * as INVALID rather than dropped, and PointcutDef.createInstance and BeanDef.createInstance later
 * leave those entries out.
 */
package org.cytetor.weaver.module.beanapi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.cytetor.common.reflect.ReflectUtil;
import org.cytetor.common.util.Util;
import org.cytetor.weaver.module.ModuleLoader;
import org.jdom.Element;

/**
 * Pointcut
 * Field
 * Method
 */
public class PInitPointcuts
{
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static final void init(ModuleLoader loder)
    {
        for (BeanDef bdef : loder.getBeans())
        {
            for (Element pcutDef : (List<Element>) (List) bdef.bd.getElement().getChildren("pointcut"))
            {
                // A missing name attribute becomes "Undefined", which then passes only if the
                // loader has a bean of that name.
                String pcutName = pcutDef.getAttributeValue("name", "Undefined");
                
                addPointcut(
                        loder, 
                        bdef, 
                        pcutDef, 
                        pcutName
                );
            }
        }
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static final void addPointcut(
            ModuleLoader loder, 
            BeanDef bdef, 
            Element pcutDef, 
            String beanName
    )
    {
        Logger logger = loder.getModule().getLogger();
        
        Status stus = Status.VALID;
        
        //--------------------------------
        // bean (mandatory)
        
        if (loder.getBean(beanName) == null) {
            // The pointcut is still added below, but as INVALID.
            logger.severe("Bean (" + bdef.name + ") reference an undefined bean (" + beanName + ")");
            stus = Status.INVALID;
        }
        
        //--------------------------------
        // label (optional)
        
        String labl = pcutDef.getAttributeValue("labl", "");
        // Used only in log messages to identify the pointcut.
        String pcutLabel = Util.oneString(beanName, labl);
        
        //--------------------------------
        // enable (optional)
        // values: yes, no
        
        String enab = pcutDef.getAttributeValue("enab", "yes");
        
        // Only "yes" and "no" are accepted; any other value is logged and replaced by "yes".
        if (!enab.equals("yes") && !enab.equals("no")) {
            logger.warning(
                    "Bean (" + bdef.name
                    + ") pointcut (" + pcutLabel
                    + ") has invalid enable value (" + enab 
                    + "), using default" 
            );
            enab = "yes";
        }
        
        boolean enable = Util.isOK(enab);
        
        //--------------------------------
        // fields (optional)
        
        Map<Object, FieldDef> fieldDefMap = new HashMap<Object, FieldDef>();
        
        for (Element fldd : (List<Element>) (List) pcutDef.getChildren("field"))
        {
            String fieldName = fldd.getAttributeValue("name", "");
            
            // A blank name is kept as an INVALID entry, keyed by its raw text, without a
            // reflection lookup.
            if (fieldName.trim().isEmpty()) {
                // invalid
                fieldDefMap.put(
                        fieldName, 
                        FieldDef.create(
                                fldd, 
                                fieldName, 
                                fldd.getChild("para"), 
                                Status.INVALID
                        )
                );
                
                continue;
            }
            
            // Checks the owning bean's class, not the class of the bean the pointcut names.
            boolean fieldExists = ReflectUtil.isFieldExists(bdef.clas, fieldName);
            
            if (!fieldExists) {
                logger.severe(
                        "Bean (" + bdef.name
                        + ") pointcut (" + pcutLabel
                        + ") field (" + fieldName
                        + ") not found" 
                );
            }
            
            // The map is keyed by name, so a repeated field name replaces the earlier entry: two
            // field elements named x leave only the second.
            fieldDefMap.put(
                    fieldName, 
                    FieldDef.create(
                            fldd, 
                            fieldName, 
                            fldd.getChild("para"), 
                            fieldExists ? Status.VALID : Status.INVALID
                    )
            );
        }
        
        //--------------------------------
        // methods (optional)
        
        Map<Object, MethodDef> methodDefMap = new HashMap<Object, MethodDef>();
        
        for (Element mtdd : (List<Element>) (List) pcutDef.getChildren("method"))
        {
            String methodName = mtdd.getAttributeValue("name", "");
            
            if (methodName.trim().isEmpty()) {
                // invalid
                methodDefMap.put(
                        methodName, 
                        MethodDef.create(
                                mtdd, 
                                methodName, 
                                mtdd.getChild("para"), 
                                Status.INVALID
                        )
                );
                
                continue;
            }
            
            // Same rule as for fields: a missing method is logged and stored as INVALID rather
            // than dropped.
            boolean methodExists = ReflectUtil.isMethodExists(bdef.clas, methodName);
            
            if (!methodExists) {
                logger.severe(
                        "Bean (" + bdef.name
                        + ") pointcut (" + pcutLabel
                        + ") method (" + methodName
                        + ") not found" 
                );
            }
            
            methodDefMap.put(
                    methodName, 
                    MethodDef.create(
                            mtdd, 
                            methodName, 
                            mtdd.getChild("para"), 
                            methodExists ? Status.VALID : Status.INVALID
                    )
            );
        }
        
        //--------------------------------
        // parameters
        
        Element para = pcutDef.getChild("para");
        
        //--------------------------------
        // done
        
        bdef.addPointcut(PointcutDef.create(
                pcutDef, 
                beanName, 
                labl, 
                enable, 
                fieldDefMap.values(), 
                methodDefMap.values(), 
                para, 
                stus
        ));
    }
    
}
