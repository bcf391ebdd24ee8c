/*
 * Shows, for each bean instance of the module, the method proxies it declares or configures, as a
 * tree that can be filtered and limited to errors. The constructor scans every loaded bean that
 * has method proxies, finds its instance elements in the module configuration, and stores one
 * ProxyData list per instance key in initProxyMap. proxyMap holds the subset now shown. setFilter
 * and setShowOnlyErrors change that state and then build a new model from proxyMap through
 * createRoot, createBeanNode and createProxyNode.
 */
package org.cytetor.weaver.ui.tools.injection;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;

import org.cytetor.common.reflect.ReflectUtil;
import org.cytetor.common.util.Util;
import org.cytetor.common.widget.SwingToolkit;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.module.util.ModuleUtil;
import org.jdom.Element;

public class InjectionTree extends JTree {

  // Some references
  protected final Module                     module;
  // Some variables
  private final Map<String, List<ProxyData>> initProxyMap;
  private Map<String, List<ProxyData>>       proxyMap;
  // Some settings
  private boolean showOnlyErrors = false;

  public InjectionTree(Module module) {
    this.module = module;
    this.initProxyMap = new HashMap<String, List<ProxyData>>();
    
    // Build initial injection model
    for (BeanDef beandef : module.getLoader().getBeans()) {
      // Beans without any method proxy are skipped, so they never get an entry.
      Collection<String>  mproxy = ReflectUtil.stringList(beandef.getMethodProxies());

      if (mproxy.isEmpty())
        continue;
      
      String        xpath  = "//instance[@name='"+beandef.name+"']";
      for (Element instance : ModuleUtil.findAll(module, xpath)) {
        List<ProxyData> list = ProxyData.listProxyData
          (beandef, instance, mproxy);
        
        String name = instance.getAttributeValue("name");
        String labl = instance.getAttributeValue("labl");
        // Instances that give the same key overwrite each other here, so only the list of the last
        // one found is kept.
        String key  = Util.oneString(name, labl);
        initProxyMap.put(key, list);
      }
    }
    
    // Kept as a separate copy because setFilter clears proxyMap and refills it from initProxyMap.
    // Sharing one map would lose the full set on the first filter.
    this.proxyMap = new HashMap<String, List<ProxyData>>(initProxyMap);
    
    setModel(new DefaultTreeModel(createRoot()));
    setCellRenderer(new InjectionTreeCellRenderer());
    setRootVisible(false);
    setShowsRootHandles(true);
  }

  /**
   * Every model change, including each filter keystroke, replaces the whole tree, so it is
   * expanded again here.
   */
  @Override
  public final void setModel(TreeModel treemodel) {
    super.setModel(treemodel);
    SwingToolkit.expandAll(this);
  }

  public final Module      getModule() {
    return module;
  }
  
  public final void setShowOnlyErrors(boolean error) {
    this.showOnlyErrors = error;
    setModel(new DefaultTreeModel(createRoot()));
  }
  
  public final void setFilter(String filter) {
    proxyMap.clear();
    
    // A null or blank filter restores all entries.
    if ((filter == null) || filter.trim().isEmpty()) {
      proxyMap.putAll(initProxyMap);
    }
    else {
      // Matching is a case-insensitive substring test: filter "Log" becomes "log" and keeps key
      // "MyLogger". A hit on the bean key keeps the whole list. Otherwise one matching proxy entry
      // is enough, and the whole list of that bean is kept too.
      filter = filter.toLowerCase();

      for (Map.Entry<String, List<ProxyData>> entry :
              initProxyMap.entrySet()) {
        // Check the bean reference
        if (entry.getKey().toLowerCase().indexOf(filter) != -1) {
          proxyMap.put(entry.getKey(), entry.getValue());
        }
        else {
          for (ProxyData data : entry.getValue()) {
            // The proxy ID and method only count for configured entries.
            if ((data.getName().toLowerCase().indexOf(filter) != -1) ||
                ( data.isConfigured() &&
                 (data.getProxyID().toLowerCase().indexOf(filter) != -1)) ||
                ( data.isConfigured() &&
                 (data.getProxyMethod().toLowerCase().indexOf(filter) != -1))) {
              proxyMap.put(entry.getKey(), entry.getValue());
              break;
            }
          }
        }
      }
    }

    // Rebuild model
    setModel(new DefaultTreeModel(createRoot()));
  }
  
  private final MutableTreeNode  createRoot() {
    DefaultMutableTreeNode  node = new DefaultMutableTreeNode("ROOT");
    
    for (Map.Entry<String, List<ProxyData>> entry :
            proxyMap.entrySet()) {
      MutableTreeNode  bnode = createBeanNode(entry.getKey());
      
      // Beans left with no proxy node are not shown, for example when every entry is hidden by the
      // error filter.
      if (bnode.getChildCount() > 0)
        node.add(bnode);
    }
    
    return node;
  }
  
  private final MutableTreeNode  createBeanNode(String key) {
    InjectionBeanNode  bnode = new InjectionBeanNode(module, key);
    
    if (!proxyMap.containsKey(key)) {
      return bnode;
    }
    
    // With showOnlyErrors, an entry is hidden when it is defined and either optional or
    // configured. Only undefined entries and mandatory unconfigured ones remain.
    for (ProxyData data : proxyMap.get(key)) {
      // Ignore good if required
      if (showOnlyErrors && data.isDefined() && (!data.isMandatory() || data.isConfigured()))
        continue;
      // Create data node
      bnode.add(createProxyNode(data));
    }
    
    return bnode;
  }
  
  private final MutableTreeNode  createProxyNode(ProxyData data) {
    return new InjectionProxyNode(module, data);
  }

}
