package org.cytetor.weaver.ui.tools.injection;

import javax.swing.tree.DefaultMutableTreeNode;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.beanapi.BeanDef;

/**
 * Tree node for one method proxy. The ProxyData is the user object, so its toString gives the row
 * text.
 */
public class InjectionProxyNode extends DefaultMutableTreeNode {

  // Proxy description
  private final ProxyData  data;
  // Resolved proxy bean definition
  private final BeanDef    bdef;
  
  public InjectionProxyNode(Module module, ProxyData data) {
    super(data);
    
    this.data = data;

    // Resolve bean
    // Can be null. The renderer then draws the empty icon as the target bean icon.
    bdef = module.getLoader().getBean(data.getProxyName());
  }
  
  public final ProxyData  getData() {
    return data;
  }

  public final BeanDef    getBeanDef() {
    return bdef;
  }
  
}
