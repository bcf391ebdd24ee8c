/*
 * Describes one method proxy field of a bean instance: the field name, the target proxy bean's
 * name, label and method, whether the bean declares that field (defn) and whether its injection is
 * mandatory (mand). listProxyData builds these from an instance element. It makes one entry per
 * configured field first, then one per declared proxy that the configuration leaves out.
 */
package org.cytetor.weaver.ui.tools.injection;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.cytetor.common.reflect.Annotations;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.StringUtil;
import org.cytetor.common.util.Util;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.jdom.Element;

public class ProxyData {

  private final String   name;
  private final String   pnam;
  private final String   plbl;
  private final String   pmet;
  private final boolean  defn;
  private final boolean  mand;

  ProxyData(String name, String pnam, String plbl, String pmet,
                     boolean defn, boolean mand) {
    this.name    = name;
    this.pnam    = pnam;
    this.plbl    = plbl;
    this.pmet    = pmet;
    this.defn    = defn;
    this.mand    = mand;
  }

  public final boolean  isDefined() {
    return defn;
  }
  
  public final boolean  isMandatory() {
    return mand;
  }
  
  /**
   * Configured needs both a proxy name and a method; the label may be empty.
   */
  public final boolean  isConfigured() {
    if (StringUtil.isEmpty(pnam))
      return false;
    if (StringUtil.isEmpty(pmet))
      return false;
    return true;
  }

  public final String   getName() {
    return name;
  }

  public final  String  getProxyName() {
    return pnam;
  }
  
  public final  String  getProxyLabel() {
    return plbl;
  }
  
  public final  String  getProxyMethod() {
    return pmet;
  }
  
  public final  String  getProxyID() {
    return Util.oneString(pnam, plbl);
  }
  
  @Override
  public final String toString() {
    StringBuilder  b = new StringBuilder();
    
    b.append("Method proxy");
    b.append('(').append(name).append(')');
    // Cases are checked in order: undefined first, then mandatory but unconfigured, then
    // configured. A defined, optional, unconfigured proxy gets only the name part.
    if (!defn) {
      b.append(" does not exists !");
    }
    else if (mand && !isConfigured()) {
      b.append(" is not configured !");
    }
    else if (isConfigured()) {
      b.append(" <-- ").append(getProxyID()).append('.').append(pmet);
    }
    
    return b.toString();
  }
  
  @SuppressWarnings("unchecked")
  public final static List<ProxyData> listProxyData(BeanDef bdef,
          Element root, Collection<String> proxies) {
    List<ProxyData>  list = new ArrayList<ProxyData>();
    // Working copy: each configured field name is removed from it, so what is left at the end is
    // the declared proxies missing from the configuration.
    Collection<String>   copy = new HashSet<String>(proxies);

    // Look for the pointcut
    for (Element pnode : JDOMUtil.listChildrenWithAttributes
            (root, "pointcut", Collections.singletonMap("name", "MethodProxy"))) {
      for (Element inode : JDOMUtil.listChildren(pnode, "field")) {
        String   iname  = inode.getAttributeValue("name");
        // Tested against the declared proxies, not copy, so a name configured twice is defined
        // both times.
        boolean  iexist = proxies.contains(iname);
        copy.remove(iname);
        // Find if the injection is mandatory
        boolean  mand = false;
        // getField finds public fields only. Any failure, a non-public field included, leaves mand
        // false.
        try {
          Field field = bdef.clas.getField(iname);
          mand = Annotations.isDependencyInjectionMandatory(field);
        }
        catch (Exception e) {
          // Not mandatory when the field can't be read
        }
        
        // Check if the parameter are here
        Element para = inode.getChild("para");
        // A field with no para or no proxy child still gets an entry, with no target, so it shows
        // as unconfigured.
        if (para == null) {
          list.add(new ProxyData(iname, null, null,null, iexist, mand));
          continue;
        }
        // Check the proxy
        Element proxy = para.getChild("proxy");
        if (proxy == null) {
          list.add(new ProxyData(iname, null, null, null, iexist, mand));
          continue;
        }
        // Just add that
        String pnam = proxy.getAttributeValue("name");
        String plbl = proxy.getAttributeValue("labl");
        String pmet = proxy.getAttributeValue("meth");
        list.add(new ProxyData(iname, pnam, plbl, pmet, iexist, mand));
      }
    }
    
    // Add the proxies missing from the configuration
    for (String dupl : copy) {
      boolean  mand = false;
      try {
        Field field = bdef.clas.getField(dupl);
        mand = Annotations.isDependencyInjectionMandatory(field);
      }
      catch (Exception e) {
        // Not mandatory when the field can't be read
      }
      // Leftovers are declared by the bean, so they are defined, and they have no target. They
      // come after the configured entries, in HashSet order.
      list.add(new ProxyData(dupl, null, null, null, true, mand));
    }
    
    return list;
  }

}
