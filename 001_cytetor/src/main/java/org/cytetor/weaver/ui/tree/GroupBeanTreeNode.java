/*
 * Leaf node of the group tree that stands for a single bean definition. It keeps its parent and
 * the definition and builds its popup action list once, in the constructor. It builds its icon
 * lazily on first request, stacking status and aspect emblems over the definition's ic16 icon. The
 * child-related TreeNode methods all report a node with no children.
 */
package org.cytetor.weaver.ui.tree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import org.cytetor.weaver.icon.IconRegistry;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.module.beanapi.Status;
import org.cytetor.weaver.ui.tree.action.BeanDefinitionAction;
import org.cytetor.weaver.ui.tree.action.BeanDocumentationAction;
import org.cytetor.weaver.util.image.CompoundIcon;

/**
 * Bean定義のツリーノードクラスです。
 */
public class GroupBeanTreeNode implements GroupTreeNode
{
    /** Bean定義です。 */
    protected final BeanDef bdef;

    /** 親ノードです。 */
    protected final TreeNode parent;

    /** エンブレムを合成したアイコンです。 */
    private Icon scaledIcon;

    /** ポップアップメニューに表示するアクション群です。 */
    private List<Action> actions = new ArrayList<>();

    /**
     * Beanツリーノードを作成します。
     * @param parent 親ノード
     * @param bdef Bean定義
     */
    public GroupBeanTreeNode(TreeNode parent, BeanDef bdef)
    {
        this.parent = parent;
        this.bdef = bdef;

        // ポップアップのアクション定義
        Action action;
        // The list holds the definition action, then a null entry that GroupTreePopupMenu turns
        // into a separator, then the documentation action; getActions returns this same list.
        action = new BeanDefinitionAction(bdef);
        this.actions.add(action);
        this.actions.add(null);
        action = new BeanDocumentationAction(bdef);
        this.actions.add(action);
    }


    public final BeanDef getBeanDefinition()
    {
        return this.bdef;
    }



    @Override
    public final String toString()
    {
        // Gives the full dotted path of the bean: group "a.b" and name "Foo" give "a.b.Foo", while
        // getLabel shows only "Foo".
        return this.bdef.grup + '.' + this.bdef.name;
    }

    @Override
    public final String getLabel()
    {
        return this.bdef.name;
    }

    @Override
    public final Icon getIcon()
    {
        // The composed icon is cached after the first call, so later changes to the definition's
        // status or aspect flag do not show up in this node's icon.
        if (this.scaledIcon == null) {
            this.scaledIcon = this.bdef.ic16;

            // エラーアイコンの付加
            Status status = this.bdef.getStatus();
            // INVALID gets the error emblem; any other status that is not VALID gets the important
            // emblem.
            if (status != Status.VALID) {
                Icon icon = status == Status.INVALID
                    ? IconRegistry.get("emblem/12/dialog-error.png")
                    : IconRegistry.get("emblem/12/emblem-important.png");
                this.scaledIcon = new CompoundIcon(
                    this.scaledIcon,
                    icon,
                    4);
            }

            // アスペクトアイコンの付加
            if (this.bdef.isAspect()) {
                Icon icon = IconRegistry.get("emblem/8/emblem-new.png");
                // When a status emblem has already been stacked, the last CompoundIcon argument is
                // 2 instead of 4.
                this.scaledIcon = new CompoundIcon(
                    this.scaledIcon,
                    icon,
                    status == Status.VALID
                        ? 4
                        : 2
                );
            }
        }
        return this.scaledIcon;
    }


    @Override
    public final List<Action> getActions()
    {
        return this.actions;
    }

    @Override
    public final TreeNode getParent()
    {
        return this.parent;
    }

    @Override
    public final boolean getAllowsChildren()
    {
        return false;
    }

    @Override
    public final boolean isLeaf()
    {
        return true;
    }

    @Override
    public final int getChildCount()
    {
        return 0;
    }

    @Override
    public final int getIndex(TreeNode node)
    {
        return -1;
    }

    @Override
    public final TreeNode getChildAt(int childIndex)
    {
        return null;
    }

    @Override
    public final Enumeration children()
    {
        return null;
    }
}
