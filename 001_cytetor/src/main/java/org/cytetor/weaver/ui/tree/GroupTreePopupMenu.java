/*
 * Popup menu of the group tree whose items are replaced from the clicked node's action list before
 * each showing.
 */
package org.cytetor.weaver.ui.tree;

import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * グループツリーのポップアップメニューです。
 * {@link GroupTreeNode#getActions()}から
 * 渡されたコレクションに従って自身を初期化します。
 */
public class GroupTreePopupMenu extends JPopupMenu
{
    /**
     * アクションを設定します。
     * <p>既存の項目をすべて削除した後、null値の位置には区切り線を、
     * それ以外は個々のアクションをポップアップメニュー項目として挿入します。
     * @param actions アクションのコレクション
     */
    public final void setActions(List<Action> actions)
    {
        this.removeAll();

        // Folder and root nodes return null, so after the clear above the menu is shown with no
        // items.
        if (actions == null) {
            return;
        }

        for (Action action : actions) {
            if (action == null) {
                this.addSeparator();
            }
            else {
                this.add(action);
            }
        }
    }
}
