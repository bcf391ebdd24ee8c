/*
 * Mirrors a JDOM element as a Swing tree node and builds one child node per child element,
 * recursively, at construction. The mutation methods keep both sides in step: each insert or
 * remove changes the node's child list and the element's content together. Elements that other
 * code adds to or removes from the JDOM tree after construction do not show up in the nodes.
 */
package org.cytetor.common.editor.jdom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.jdom.Element;
import org.jdom.IllegalNameException;

public class JDOMElementTreeNode implements MutableTreeNode
{
    protected JDOMElementTreeNode parent;
    protected Element element;
    private final List<MutableTreeNode> children;

    @SuppressWarnings("unchecked")
    public JDOMElementTreeNode(final JDOMElementTreeNode parent, final Element element)
    {
        super();

        this.parent = parent;
        this.element = element;

        this.children = new ArrayList<MutableTreeNode>();

        // getChildren() returns only element children, so text and other content get no node.
        for (final Element child : (List<Element>)element.getChildren()) {
            this.children.add(new JDOMElementTreeNode(this, child));
        }
    }

    public final Element getElement()
    {
        return this.element;
    }

    public final String toString()
    {
        return this.element.getName();
    }

    public final TreeNode getParent()
    {
        return this.parent;
    }

    public final int getChildCount()
    {
        return this.children.size();
    }

    public final boolean getAllowsChildren()
    {
        return true;
    }

    public final boolean isLeaf()
    {
        return this.children.isEmpty();
    }

    public final int getIndex(final TreeNode node)
    {
        return this.children.indexOf(node);
    }

    public final TreeNode getChildAt(final int i)
    {
        return this.children.get(i);
    }

    @SuppressWarnings("unchecked")
    public final Enumeration children()
    {
        return Collections.enumeration(this.children);
    }

    @SuppressWarnings("unchecked")
    public final void insert(final MutableTreeNode node, final int n)
    {
        // The node is detached first, which also removes its element from the old parent element;
        // JDOM refuses to add an element that still has a parent.
        final MutableTreeNode oldParent = (MutableTreeNode)node.getParent();
        if (oldParent != null) {
            oldParent.remove(node);
        }
        node.setParent(this);
        // Child positions and content positions differ because text and other content sit between
        // elements, so the content index of the element now at position n is used. For content
        // [text, a, text, b] with children [a, b], inserting at n = 1 puts the new element at
        // content index 3, just before b; an n at or past the end appends.
        final int index = n < this.children.size()
            ? this.element.indexOf(((JDOMElementTreeNode)this.children.get(n)).element)
            : this.element.getContentSize();
        this.element.addContent(index, ((JDOMElementTreeNode)node).element);
        this.children.add(n, node);
    }

    @SuppressWarnings("unchecked")
    public final void remove(final int n)
    {
        final JDOMElementTreeNode node = (JDOMElementTreeNode)this.children.remove(n);
        this.element.removeContent(node.element);
    }

    @SuppressWarnings("unchecked")
    public final void remove(final MutableTreeNode node)
    {
        this.children.remove(node);
        this.element.removeContent(((JDOMElementTreeNode)node).element);
    }

    public final void removeFromParent()
    {
        this.parent.remove(this);
    }

    public final void setParent(final MutableTreeNode node)
    {
        this.parent = (JDOMElementTreeNode)node;
    }

    /**
     * Editing a node label in the tree renames the element, using String.valueOf of the edited
     * value; an illegal name leaves the element name unchanged.
     */
    public final void setUserObject(final Object obj)
    {
        try
        {
            this.element.setName(String.valueOf(obj));
        }
        catch (final IllegalNameException e)
        {
        }
    }
}
