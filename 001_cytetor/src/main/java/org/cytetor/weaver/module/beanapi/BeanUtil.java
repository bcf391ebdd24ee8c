/*
 * Static helpers used while loading beans: a label comparison that treats null as empty, icon
 * loading with a fallback image and downscaling, and a check of dotted group names.
 */
package org.cytetor.weaver.module.beanapi;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

import org.cytetor.weaver.module.ModuleLoader;
import org.cytetor.weaver.module.beanapi.icon.BeanIconRepository;

public class BeanUtil
{
    //========================================================================
    
    public static final String NO_DESCRIPTION = "(no description)";
    
    public static final String UNDEFINED_GROUP = "undefined";
    
    //========================================================================
    
    public static final boolean labelEquals(String l1, String l2)
    {
        // Covers two nulls and the same instance; after that a null counts as an empty label, so a
        // null label equals an empty one.
        if (l1 == l2) { return true; }
        
        l1 = (l1 != null) ? l1 : "";
        l2 = (l2 != null) ? l2 : "";
        
        return l1.equals(l2);
    }
    
    //------------------------------------------------------------------------
    
    public static final ImageIcon getIcon(
            ModuleLoader lod, 
            String resourceName,
            int sizx, 
            int sizy) 
    {
        ClassLoader cl = lod.getClassLoader();
        
        URL url = cl.getResource(resourceName);
        if (url == null) {
            // Falls back to the missing-image resource: the 16-pixel one when sizx is 16, the
            // 22-pixel one for any other width.
            resourceName = (sizx == 16) 
                    ? BeanIconRepository.IMAGE_MISSING_16
                    : BeanIconRepository.IMAGE_MISSING_22;
            url = cl.getResource(resourceName);
        }
        
        return getIcon(url, sizx, sizy);
    }
    
    public static final ImageIcon getIcon(URL url, int sizx, int sizy) 
    {
        ImageIcon icon = new ImageIcon(url);
        
        // Only shrinks. An icon wider or taller than the target is scaled to exactly sizx by sizy
        // without keeping its aspect ratio, so 32x16 with a 22x22 target becomes 22x22. A smaller
        // icon such as 16x16 is returned unchanged.
        if ((icon.getIconWidth() > sizx) || (icon.getIconHeight() > sizy)) {
            icon = new ImageIcon(
                    icon.getImage().getScaledInstance(
                            sizx, 
                            sizy, 
                            Image.SCALE_SMOOTH
                    )
            );
        }
        
        return icon;
    }
    
    //------------------------------------------------------------------------
    
    public static final boolean isValidGroup(String grup)
    {
        // Rejects a leading or trailing dot, an empty segment and a dot next to a space: "a.b"
        // passes, while "a..b" and "a. b" fail.
        if (grup == null) { return false; }
        if (grup.startsWith(".")) { return false; }
        if (grup.endsWith(".")) { return false; }
        if (grup.indexOf("..") != -1) { return false; }
        if (grup.indexOf(". ") != -1) { return false; }
        if (grup.indexOf(" .") != -1) { return false; }
        
        return true;
    }
    
}
