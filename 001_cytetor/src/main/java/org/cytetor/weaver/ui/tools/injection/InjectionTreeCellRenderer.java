/*
 * Draws injection tree cells with the default renderer, then swaps icons and colours by node type.
 * Bean nodes get the bean's 16-pixel icon, and proxy nodes get a pair of icons plus a warning
 * colour.
 */
package org.cytetor.weaver.ui.tools.injection;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.cytetor.common.widget.JIconList;
import org.cytetor.weaver.icon.IconRegistry;

public class InjectionTreeCellRenderer extends DefaultTreeCellRenderer {

  public static final  Icon     emptyIcon  = IconRegistry.get(
                     "image-empty.png", 16, 16);
  public static final  Icon     methodIcon = IconRegistry.get(
                     "treenode/16/applications-system.png");

  @Override
  public final Component getTreeCellRendererComponent(JTree tree,
      Object value, boolean selected, boolean expanded, boolean leaf,
      int row, boolean hasFocus) {

    // The default renderer returns itself and resets the foreground on each call, so the colours
    // set below apply to this cell only.
    DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) super
        .getTreeCellRendererComponent(tree, value, selected, expanded, leaf,
            row, hasFocus);

    // Find the right icon
    if (value instanceof InjectionBeanNode) {
      InjectionBeanNode  ibn = (InjectionBeanNode)value;
      setIcon(ibn.getBeanDef() == null ? emptyIcon : ibn.getBeanDef().ic16);
    }
    else if (value instanceof InjectionProxyNode) {
      InjectionProxyNode  ipn  = (InjectionProxyNode)value;
      ProxyData           data = ipn.getData();
      // Check if something wrong
      if (!data.isDefined()) {
        setForeground(Color.red);
      }
      else if (!data.isConfigured()) {
        setForeground(Color.orange);
      }
      
      Icon  back = (ipn.getBeanDef() == null ? emptyIcon : ipn.getBeanDef().ic16);
      setIcon(new JIconList(new Icon[]{methodIcon, back}));
    }
    
    return renderer;
  }

}
