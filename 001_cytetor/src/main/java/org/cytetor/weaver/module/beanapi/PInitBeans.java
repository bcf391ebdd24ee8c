/*
 * Turns every bean definition in the loader's repository into a BeanDef and adds it to the given
 * collection. init reads the name, class, version, jar and element of each definition, loads the
 * class through the loader and passes everything to addBean. addBean fills in defaults for
 * description, group and icon, loads the optional documentation and sets a status. It then calls
 * BeanDef.create, which may still mark the bean INVALID.
 */
package org.cytetor.weaver.module.beanapi;

import java.awt.Image;
import java.net.URL;
import java.util.Collection;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import org.cytetor.common.framework.BeanDefinition;
import org.cytetor.common.icon.CommonIcons;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.StringUtil;
import org.cytetor.weaver.module.ModuleLoader;
import org.cytetor.weaver.module.beanapi.icon.BeanIconRepository;
import org.jdom.Document;
import org.jdom.Element;

public class PInitBeans
{
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static final void init(
            ModuleLoader loder, 
            Collection<BeanDef> beanDefList
    )
    {
        for (BeanDefinition bdef : (Collection<BeanDefinition>) (Collection) loder.getRepository().all())
        {
            String name = bdef.getName();
            String clas = bdef.getBeanClass().getName();
            String vers = bdef.getVersion();
            String jarf = bdef.getJarFile();
            Element beanDef = bdef.getElement();
            
            //--------------------------------
            
            Class<?> beanClass = null;
            
            try {
                // The class is loaded by name through the loader; the exception is swallowed and
                // beanClass stays null.
                beanClass = loder.getClass(clas);
            }
            catch (Exception ignore) {
            }
            
            //--------------------------------
            
            addBean(
                    loder, 
                    beanDefList, 
                    bdef, 
                    name, 
                    beanClass, 
                    jarf, 
                    Float.parseFloat(vers), 
                    beanDef.getChild("para")
            );
        }
    }
    
    //------------------------------------------------------------------------
    
    private static final void addBean(
            ModuleLoader loder, 
            Collection<BeanDef> beanDefList,
            BeanDefinition bdef,
            String name, 
            Class<?> clas, 
            String jarf, 
            float vers, 
            Element para
    )
    {
        Logger logger = loder.getModule().getLogger();
        
        Status stus = Status.VALID;
        
        //--------------------------------
        // description (optional)
        
        String desc = bdef.getDescription();
        // A missing description becomes the placeholder text, so BeanDef never holds a null
        // description.
        if (desc == null) {
            desc = BeanUtil.NO_DESCRIPTION;
        }
        
        //--------------------------------
        // group (optional)
        
        String grup = bdef.getGroup();
        // Null or badly dotted groups become the undefined group, which keeps null groups out of
        // BeanDef.compareTo.
        if (!BeanUtil.isValidGroup(grup)) {
            grup = BeanUtil.UNDEFINED_GROUP;
        }
        
        //--------------------------------
        // icon (optional)
        
        String iconName = bdef.getIcon();
        // No icon name means the common 22-pixel bean icon.
        if (StringUtil.isEmpty(iconName)) { 
            iconName = CommonIcons.BEAN_22;
        }
        
        URL iconURL = loder.getResource(iconName);
        if (iconURL == null) {
            logger.warning(
                    "Bean (" + name
                    + ") icon (" + iconName
                    + ") not found"
            );
            // Falls back to the missing-image icon; the description set below still records the
            // requested name.
            iconURL = loder.getResource(BeanIconRepository.IMAGE_MISSING_22);
        }
        
        ImageIcon ic22 = BeanUtil.getIcon(iconURL, 22, 22);
        ic22.setDescription(iconName);
        
        // The 16-pixel icon is always scaled from the 22-pixel one to exactly 16x16, so it grows
        // when the 22-pixel icon came out smaller, for example from 10x10.
        ImageIcon ic16 = new ImageIcon(ic22.getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH));
        
        //--------------------------------
        // documentation (optional)
        
        String docu = bdef.getDocumentation();
        Document bdoc = null;
        
        // Documentation is optional. If none is declared the status stays VALID; if it is declared
        // but missing or unparsable, the status becomes INCOMPLETE and the document stays null.
        if (!StringUtil.isEmpty(docu))
        {
            URL docuURL = loder.getResource(docu);
            
            if (docuURL == null) {
                logger.warning(
                        "Bean (" + name
                        + ") document (" + docu
                        + ") not found"
                );
            }
            else
            {
                try {
                    bdoc = JDOMUtil.saxBuilder.build(docuURL);
                }
                catch (Exception err) {
                    logger.severe(
                            "Bean (" + name
                            + ") document (" + docu
                            + ") is not a valid XML document: " 
                            + err.getMessage()
                    );
                }
            }
            
            if (bdoc == null) {
                // incomplete
                stus = Status.INCOMPLETE;
            }
        }
        
        //--------------------------------
        // done
        
        BeanDef bean = BeanDef.create(
                bdef, 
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
        
        // The bean is added even when INCOMPLETE or INVALID, so callers must check its status.
        beanDefList.add(bean);
    }

}
