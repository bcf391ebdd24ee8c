package org.cytetor.weaver.ui.tree;

import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * グループツリーのノードクラスです。
 */
public interface GroupTreeNode extends TreeNode
{
    /**
     * ノードのラベルを取得します。
     * @return ノードのラベル
     */
    String getLabel();

    /**
     * ノードアイコンを取得します。
     * @return ノードアイコン
     */
    Icon getIcon();

    /**
     * ツリーのポップアップメニュー項目を返します。
     * <p>null値が含まれる場合はセパレータが挿入されます。
     * @return ポップアップメニュー項目
     */
    List<Action> getActions();
}
