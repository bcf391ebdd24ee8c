package org.cytetor.weaver.ui.tools.injection;

import javax.swing.tree.DefaultMutableTreeNode;

import org.cytetor.common.util.Util;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.beanapi.BeanDef;

/**
 * Tree node for one bean instance. The key string passed in is also the user object, so it is the
 * row text.
 */
public class InjectionBeanNode extends DefaultMutableTreeNode {

  // Bean key (name and label)
  protected final Util.Key  ukey;
  // Resolved bean definition
  private final BeanDef     bdef;
  
  public InjectionBeanNode(Module module, String string) {
    super(string);
    
    this.ukey = Util.Key.valueOf(string);

    // Resolve bean
    // Can be null. The renderer checks for this and falls back to the empty icon.
    bdef = module.getLoader().getBean(ukey.getName());
  }
  
  public final String     getName() {
    return ukey.getName();
  }
  
  public final String     getLabel() {
    return ukey.getLabel();
  }

  public final BeanDef    getBeanDef() {
    return bdef;
  }
  
}
