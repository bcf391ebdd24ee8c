/*
 * Shows a JDOM element and all its descendants as a JTree whose root node wraps that element.
 */
package org.cytetor.common.editor.jdom;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import org.jdom.Element;

public class JDOMElementTree extends JTree
{

    public JDOMElementTree(final Element elem)
    {
        super(new JDOMElementTreeNode(null, elem));
    }

    @Override
    public final DefaultTreeModel getModel()
    {
        return (DefaultTreeModel)this.treeModel;
    }

}
