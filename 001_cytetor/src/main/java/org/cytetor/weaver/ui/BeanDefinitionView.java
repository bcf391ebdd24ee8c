/*
 * Shows one BeanDef as a read-only dialog panel. On top is a form with the bean's name, icon,
 * aspect flag, description, JAR file, class, version and group. Below it are tabs listing the
 * bean's exported methods and method proxies. The constructor copies every value out of the
 * BeanDef once, so the widgets do not follow later changes to it. showDialog then opens the panel
 * with the bean's name in the title and a single OK action. The nested renderer replaces the text
 * of each Field entry in the proxy list with its signature from BeanReflect.
 */
package org.cytetor.weaver.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.cytetor.common.reflect.BeanReflect;
import org.cytetor.common.widget.JDialogPanel;
import org.cytetor.common.widget.JFormPanel;
import org.cytetor.common.widget.JGenericList;
import org.cytetor.common.widget.JHeaderPanel;
import org.cytetor.weaver.module.beanapi.BeanDef;

/**
 * ビーン定義を表す JDialogPanel。
 */
public class BeanDefinitionView extends JDialogPanel
{
    /**
     * BeanDef
     */
    private final BeanDef bdef;

    /**
     * 名前
     */
    JTextField nameField;

    /**
     * アイコン
     */
    JLabel iconLabel;

    /**
     * アスペクト
     */
    JCheckBox asptBox;

    /**
     * アスペクトレベル
     */
    JTextField alvlField;

    /**
     * 説明
     */
    JTextField descField;

    /**
     * ファイル名
     */
    JTextField jarfField;

    /**
     * クラス名
     */
    JTextField clasField;

    /**
     * バージョン
     */
    JTextField versField;

    /**
     * グループ
     */
    JTextField grupField;

    /**
     * フォームパネル
     */
    JFormPanel form;

    /**
     * タブペイン
     */
    JTabbedPane tabbed;

    /**
     * コンストラクタ。
     *
     * @param def BeanDef
     */
    public BeanDefinitionView(BeanDef def)
    {
        super();

        // bdef is kept only to build the dialog title in showDialog; everything the form shows is
        // read into widgets below.
        this.bdef = def;
        boolean asp = def.isAspect();

        nameField = new JTextField(def.name);
        // Each text field is made non-editable, so the form can show the bean's settings but never
        // change them.
        nameField.setEditable(false);

        iconLabel = new JLabel(def.ic22);
        iconLabel.setHorizontalAlignment(SwingConstants.LEFT);

        // Overriding processMouseEvent with an empty body drops every mouse event, so a click
        // cannot toggle the box while it still shows the aspect flag.
        asptBox = new JCheckBox()
            {
                protected void processMouseEvent(MouseEvent evt) {
                    // 選択を許さない
                }
            };

        asptBox.setSelected(asp);

        descField = new JTextField(def.desc);
        descField.setEditable(false);

        jarfField = new JTextField(def.jarf);
        jarfField.setEditable(false);

        // def.clas is a Class, so the field shows its fully qualified name rather than the class's
        // toString text.
        clasField = new JTextField(def.clas.getName());
        clasField.setEditable(false);

        versField = new JTextField(String.valueOf(def.vers));
        versField.setEditable(false);

        grupField = new JTextField(def.grup);
        grupField.setEditable(false);

        // フォーム
        form = new JFormPanel();
        // Rows appear in the order addField is called, with the label given as the second
        // argument.
        form.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        form.addField(nameField, "Name");
        form.addField(iconLabel, "Icon");
        form.addField(asptBox, "Aspect");
        form.addField(descField, "Description");
        form.addField(jarfField, "JAR file");
        form.addField(clasField, "Class");
        form.addField(versField, "Version");
        form.addField(grupField, "Group");

        // タブ
        tabbed = new JTabbedPane(JTabbedPane.TOP);

        // 公開メソッド
        List methods = def.getExportedMethods();
        // A tab is added only when there are entries, so a bean without exported methods shows no
        // empty tab.
        if(!methods.isEmpty()) {
            JGenericList methodList = new JGenericList(methods);
            tabbed.addTab("Exported methods", methodList);
        }

        // メソッドプロクシ
        List proxies = Arrays.asList(def.getMethodProxies());
        // getMethodProxies returns an array, which Arrays.asList wraps so JGenericList and the
        // empty check can use it as a List.
        if(!proxies.isEmpty()) {
            JGenericList proxyList = new JGenericList(proxies);
            // The custom renderer is needed because proxies are Field objects, whose default text
            // would not be a method signature.
            proxyList.setCellRenderer(new MethodProxyCellRenderer());
            tabbed.addTab("Method proxies", proxyList);
        }

        // Header
        setDialogHeader(new JHeaderPanel("Bean definition", "Displays all informations about the bean configuration"));
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Top
        add(form, BorderLayout.NORTH);

        // Center
        if(tabbed.getTabCount() > 0) {
            // With neither tab present the tabbed pane is left out, and the panel holds only the
            // form.
            add(tabbed, BorderLayout.CENTER);
        }
    }


    // JDialogPanel

    public final void showDialog(java.awt.Component parent)
    {
        // The single okAction button is also passed as the default, so Enter closes the dialog.
        super.showDialog(parent, "Bean definition: " + bdef.name, new String[] {"okAction"}, "okAction");
    }


    /**
     * メソッドプロクシセルレンダラ。
     */
    public static final class MethodProxyCellRenderer extends DefaultListCellRenderer
    {
        /**
         * The default renderer still sets colors, selection and focus; only the text changes, and
         * values that are not Fields keep the default text.
         */
        public final Component getListCellRendererComponent(
                final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
        {
            // DefaultListCellRenderer returns itself as the component, which makes this cast hold.
            DefaultListCellRenderer label = (DefaultListCellRenderer)super.getListCellRendererComponent(
                list, value, index, isSelected, cellHasFocus);

            if(value instanceof Field) {
                label.setText(
                    BeanReflect.getMethodProxySignature((Field)value));
            }
            return label;
        }
    }
}
