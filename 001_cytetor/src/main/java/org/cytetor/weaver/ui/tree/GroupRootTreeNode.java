/*
 * Hidden root of the group tree, built from a collection of bean definitions. Its constructor
 * groups the definitions by the first segment of their dotted group name. It creates one
 * GroupFolderTreeNode for each distinct segment, in the order each is first seen, and each folder
 * then builds its own subtree from the same collection. The root has no parent and offers no popup
 * actions.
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
 * グループツリーのルートノードクラスです。
 */
public class GroupRootTreeNode implements GroupTreeNode
{
    /** ツリーのルートノードラベルです。 */
    public static final String LABEL = "ROOT";


    /** Bean定義のコレクションです。 */
    protected final Collection<BeanDef> bdefs;


    /** ノードの子要素を格納するコレクションです。 */
    protected final List<TreeNode> children;


    /**
     * ルートノードを構築します。
     * @param bdefs 全Bean定義
     */
    public GroupRootTreeNode(Collection<BeanDef> bdefs)
    {
        this.bdefs = bdefs;
        this.children = new ArrayList<>();

        // 子ノードの作成
        List<String> groupFolderNames = new ArrayList<>();

        // 配下のグループを調べて、ツリーの第1階層になるノードを作成
        for (BeanDef bdef : bdefs) {
            // ドットで最初のトークンまでの文字列を取得
            int i = bdef.grup.indexOf('.');
            // Group "a.b.c" yields folder "a", and a group with no dot is its own folder name; an
            // empty collection leaves the root with no children.
            String folderName = i == -1 ? bdef.grup : bdef.grup.substring(0, i);

            // すでにフォルダノードを追加している場合は追加しない
            if (groupFolderNames.contains(folderName)) {
                continue;
            }

            // 作成したノードを追加
            this.children.add(new GroupFolderTreeNode(this, bdefs, folderName));

            // 追加済みの名前を記録
            groupFolderNames.add(folderName);
        }
    }



    @Override
    public final String toString()
    {
        return LABEL;
    }

    @Override
    public final String getLabel()
    {
        return LABEL;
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
        // Returning null marks this node as the root for tree code that walks up through parents.
        return null;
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
