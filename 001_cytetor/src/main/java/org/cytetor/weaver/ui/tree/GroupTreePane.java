/*
 * Panel that pairs a text filter field with a scrollable GroupTree for one module's bean
 * definitions. Every edit to the field rebuilds the tree from the module loader's current bean
 * list. It keeps the definitions whose name or group contains the filter text, ignoring case, and
 * installs the result as a new model, which GroupTree then expands fully.
 */
package org.cytetor.weaver.ui.tree;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultTreeModel;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.prefs.Labels;

/**
 * Bean定義のグループツリーパネルです。
 */
public class GroupTreePane extends JPanel implements DocumentListener
{
    /** モジュールです。 */
    private final Module modl;

    /** グループツリービューです。 */
    private final GroupTree tree;

    /** ツリーが格納されるスクロールペインです。 */
    private final JScrollPane treeScroll;

    /** ツリーフィルタを指定するテキスト入力フィールドです。 */
    private final JTextField filterField;

    /** テキスト入力フィールドのラベルです。 */
    private final JLabel filterLabel;

    /** テキスト入力フィールドのパネルです。 */
    private final JPanel filterPanel;



    /**
     * Bean定義のグループツリーパネルのインスタンスを生成します。
     * @param modl モジュール
     */
    public GroupTreePane(Module modl)
    {
        this.modl = modl;

        // The first tree shows every bean; the module is kept so each filter pass can ask the
        // loader again.
        this.tree = new GroupTree(modl.getLoader().getBeans());

        this.treeScroll = new JScrollPane(this.tree);

        // ツリー表示フィルタを指定するフィールド
        this.filterField = new JTextField();
        // The pane listens to the field's document, so each inserted or removed character triggers
        // a full rebuild.
        this.filterField.getDocument().addDocumentListener(this);
        this.filterLabel = new JLabel(Labels.get("label.filter") + " : ");
        this.filterLabel.setLabelFor(this.filterField);
        this.filterPanel = new JPanel();
        this.filterPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        this.filterPanel.setLayout(new BoxLayout(this.filterPanel, BoxLayout.LINE_AXIS));
        this.filterPanel.add(this.filterLabel);
        this.filterPanel.add(this.filterField);

        // GUI配置
        this.setLayout(new BorderLayout(2, 2));
        this.add(this.filterPanel, BorderLayout.NORTH);
        this.add(this.treeScroll, BorderLayout.CENTER);
    }


    /**
     * グループツリーを取得します。
     * @return グループツリー
     */
    public final GroupTree getTree()
    {
        return this.tree;
    }


    /**
     * グループツリーにフィルタを適用します。
     * @param filter フィルタ文字列
     */
    protected final void setTreeFilter(String filter)
    {
        List<BeanDef> showingBdefs = new ArrayList<>();
        // Both sides are lower-cased, so "foo" matches a bean named "FooBean" or a group
        // "app.Foo"; an empty filter matches every bean because indexOf of an empty string returns
        // 0.
        filter = filter.toLowerCase();

        // フィルタリング
        for (BeanDef bdef : this.modl.getLoader().getBeans()) {
            String name = bdef.name.toLowerCase();
            String grup = bdef.grup.toLowerCase();
            if (name.indexOf(filter) != -1 || grup.indexOf(filter) != -1) {
                showingBdefs.add(bdef);
            }
        }

        // 新しいモデルを作成してツリーに反映
        GroupRootTreeNode root = new GroupRootTreeNode(showingBdefs);
        // A fresh root is built instead of filtering nodes in place, so folders left with no
        // matching beans are never created.
        this.tree.setModel(new DefaultTreeModel(root));
    }


    @Override
    public final void changedUpdate(DocumentEvent e)
    {
        // This reapplies the filter with the field's current text, the same as on insert and
        // remove.
        this.setTreeFilter(this.filterField.getText());
    }

    @Override
    public final void insertUpdate(DocumentEvent e)
    {
        this.setTreeFilter(this.filterField.getText());
    }

    @Override
    public final void removeUpdate(DocumentEvent e)
    {
        this.setTreeFilter(this.filterField.getText());
    }
}
