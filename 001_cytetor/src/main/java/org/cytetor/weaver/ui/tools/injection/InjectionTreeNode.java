/*
 * A TreeNode with hand-kept parent and child links, holding a bean name and, for injection nodes,
 * the original and injected method names. addChild and removeChild keep each child's parent field
 * in step with the children list.
 */
package org.cytetor.weaver.ui.tools.injection;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class InjectionTreeNode implements TreeNode {

  public  final String     bean;
  private final String     methOri;
  private final String     methinj;
  private InjectionTreeNode parent   = null;
  private Vector<InjectionTreeNode> children = new Vector<InjectionTreeNode>();
  
  public InjectionTreeNode(String bean, String methOri, String methinj) {
    this.bean    = bean;
    this.methOri = methOri;
    this.methinj = methinj;
  }

  public final String  getBean() {
    return bean;
  }

  public final String  getMethOri() {
    return methOri;
  }

  public final String  getMethInj() {
    return methinj;
  }

  protected final void          setParent(InjectionTreeNode parent) {
    this.parent = parent;
  }
  
  public final  void      addChild(InjectionTreeNode child) {
    // A child already present, as found by equals, is ignored, so a node is listed at most once.
    if (!children.contains(child)) {
      child.setParent(this);
      children.add(child);
    }
  }
   
  public final  boolean   removeChild(InjectionTreeNode child) {
    if (children.contains(child))
      if (children.remove(child)) { child.setParent(null); return true; }
    
    return false;
  }
  
  @Override
  public final  String toString() {
    // A null original method marks a bean node. Otherwise the label reads like "Injection: (run)
    // <- logger(trace)".
    if (methOri == null) {
      return "Bean:"+getBean();
    }
    else {
      return "Injection: ("+methOri+") <- "+bean+"("+methinj+")";
    }
  }
  
  // Implementation of TreeNode interface
  public final InjectionTreeNode  getParent() {
    return parent;
  }

  public final int                getChildCount() {
    return children.size();
  }
  
  public final TreeNode           getChildAt(int index) {
    return children.elementAt(index);
  }
  
  public final int                getIndex(TreeNode child) {
    return children.indexOf(child);
  }
  
  /**
   * Any node may take children; isLeaf only tells whether it has some now.
   */
  public final boolean            getAllowsChildren() {
    return true;
  }
  
  public final boolean            isLeaf() {
    return children.isEmpty();
  }
  
  public final Enumeration<InjectionTreeNode>  children() {
    return children.elements();
  }

 
}
