/*
 * Inner node of the group tree for one dotted group name. Its constructor scans the whole bean
 * collection. It adds a bean leaf for each definition in exactly this group and a nested folder
 * node for each distinct next-level group below it, so the whole subtree is built at construction
 * time. Folder nodes count as equal when their group names match, and this is how duplicate
 * subfolders are found.
 */
package org.cytetor.weaver.ui.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import org.cytetor.weaver.icon.IconRegistry;
import org.cytetor.weaver.module.beanapi.BeanDef;

/**
 * グループフォルダのツリーノードクラスです。
 */
public class GroupFolderTreeNode implements GroupTreeNode
{
    /** Bean定義のコレクションです。 */
    protected final Collection<BeanDef> bdefs;

    /** 親ノードです。 */
    protected final TreeNode parent;

    /** グループ名です。 */
    protected final String name;

    /** ノードの子要素を格納するコレクションです。 */
    private final List<TreeNode> children = new ArrayList<>();



    /**
     * グループフォルダとしてツリーノードクラスを構築します。
     * @param parent 親ノード
     * @param bdefs 全Bean定義
     * @param name グループ名
     */
    public GroupFolderTreeNode(TreeNode parent, Collection<BeanDef> bdefs, String name)
    {
        this.parent = parent;
        this.bdefs = bdefs;
        this.name = name;

        for (BeanDef bdef : bdefs) {
            if (bdef.grup.equals(name)) {
                this.children.add(new GroupBeanTreeNode(this, bdef));
            }
            else if (bdef.grup.startsWith(name + ".")) {
                // Appending "." keeps a group "ab" from being taken as a child of "a". The next
                // dot after the prefix ends the subfolder name: under "a", group "a.b.c" gives
                // "a.b", and group "a.b" also gives "a.b" because no dot follows.
                int i = bdef.grup.indexOf('.', name.length() + 1);
                String subName = i == -1 ? bdef.grup : bdef.grup.substring(0, i);
                GroupFolderTreeNode subNode = new GroupFolderTreeNode(this, bdefs, subName);
                // Several beans under "a.b" each build a folder named "a.b"; because equals
                // compares names, only the first one is kept in the children list.
                if (!this.children.contains(subNode)) {
                    this.children.add(subNode);
                }
            }
        }
    }



    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof GroupFolderTreeNode)) {
            return false;
        }
        GroupFolderTreeNode node = (GroupFolderTreeNode) obj;
        return this.name.equals(node.name);
    }


    @Override
    public final String toString()
    {
        return this.name;
    }

    @Override
    public final String getLabel()
    {
        // Shows only the last segment, so "a.b" shows "b"; for a name without a dot, lastIndexOf
        // returns -1 and the whole name is shown.
        int i = this.name.lastIndexOf('.');
        return this.name.substring(i + 1);
    }

    @Override
    public final Icon getIcon()
    {
        return IconRegistry.get("treenode/16/folder.png");
    }

    @Override
    public final List<Action> getActions()
    {
        return null;
    }

    @Override
    public final TreeNode getParent()
    {
        return this.parent;
    }

    @Override
    public final boolean getAllowsChildren()
    {
        return true;
    }

    @Override
    public final boolean isLeaf()
    {
        return false;
    }

    @Override
    public final int getChildCount()
    {
        return this.children.size();
    }

    @Override
    public final int getIndex(TreeNode node)
    {
        return this.children.indexOf(node);
    }

    @Override
    public final TreeNode getChildAt(int index)
    {
        return this.children.get(index);
    }

    @Override
    public final Enumeration children()
    {
        return Collections.enumeration(this.children);
    }
}
