/*
 * Base class for schema instances backed by a bean element. At construction it reads the wid
 * attribute, looks up the bean definition under the element's name through the module loader, and
 * chooses the 16- and 22-pixel icons. When no definition is found it logs an error, uses the error
 * icon at both sizes and leaves the instance invalid. It also provides the label, the ID and the
 * enabled flag, which is saved through update(). It opens the definition and help dialogs, and it
 * updates or removes, in bulk, module elements that match a tag and a set of attributes. Log
 * entries carry categories and actions, such as removing or editing the instance.
 */
package org.cytetor.weaver.ui.editor.schema.instance;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.cytetor.common.util.ListUtil;
import org.cytetor.common.util.Util;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.module.beanapi.BeanUtil;
import org.cytetor.weaver.module.beanapi.icon.BeanIconRepository;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.module.util.ModuleUtil;
import org.cytetor.weaver.ui.BeanDefinitionView;
import org.cytetor.weaver.ui.editor.schema.logging.action.EditPropertiesAction;
import org.cytetor.weaver.ui.editor.schema.logging.action.RemoveAction;
import org.cytetor.weaver.util.DocUtil;
import org.jdom.Element;

/**
 * Bean要素インスタンスの基底クラス。
 */
public abstract class AbstractBeanInstance<T extends AbstractInstance>
        extends AbstractInstance<T> {
    /** WID */
    protected final String wid;
    /** Bean定義 */
    protected final BeanDef bdef;
    /** 16x16アイコン */
    protected final ImageIcon ic16;
    /** 22x22アイコン */
    protected final ImageIcon ic22;

    /** 妥当なBean定義か否か */
    protected boolean valid = false;

    /**
     * コンストラクタ。
     *
     * @param parent 親
     * @param module モジュール
     * @param path パス
     * @param lmen 要素
     */
    public AbstractBeanInstance(
            final T parent,
            final Module module,
            final Path path,
            final Element lmen) {
        // The superclass stores parent, module, path and element and reads the name attribute; the
        // definition lookup below depends on that name.
        super(parent, module, path, lmen);

        // WID
        wid = lmen.getAttributeValue("wid"); //$NON-NLS-1$

        // Bean定義
        bdef = module.getLoader().getBean(name);

        // Bean定義未存在時
        if (bdef == null) {
            // The error is logged through the logger of the nearest SchemaInstance ancestor,
            // reached via the parent stored by the superclass; if there is no such ancestor,
            // nothing is logged.
            definitionNotFound(name);
        }

        // アイコン
        ic16 =
                (bdef != null)
                        ? bdef.ic16
                        : BeanUtil.getIcon(
                                module.getLoader(),
                                BeanIconRepository.BEAN_ERROR, 16, 16);
        // Like ic16, this falls back to the loader's error icon, here at 22 by 22.
        ic22 =
                (bdef != null)
                        ? bdef.ic22
                        : BeanUtil.getIcon(
                                module.getLoader(),
                                BeanIconRepository.BEAN_ERROR, 22, 22);

        // 有効か否か
        valid = bdef != null;
    }

    /**
     * Bean定義を取得する。
     *
     * @return Bean定義、存在しない場合は{@code null}
     */
    public final BeanDef getDef() {
        return bdef;
    }

    /**
     * 標準アイコンを取得する。
     *
     * @return 標準アイコン
     */
    public final ImageIcon getIcon() {
        return ic22;
    }

    /**
     * 小さいアイコンを取得する。
     *
     * @return 小さいアイコン
     */
    public final ImageIcon getSmallIcon() {
        return ic16;
    }

    /**
     * ラベルを取得する。
     *
     * @return ラベル
     */
    public final String getLabel() {
        // An element without a labl attribute gives an empty label, not null.
        return lmen.getAttributeValue("labl", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * IDを取得する。
     *
     * @return ID
     */
    public final String getID() {
        return Util.oneString(name, getLabel());
    }

    /**
     * Bean定義が取得された場合はtrue、取得に失敗した場合はfalseを返す。
     *
     * @return trueのときBean定義が存在する
     */
    public final boolean isValid() {
        return valid;
    }

    /**
     * 有効なBean要素か否か。
     *
     * @return 有効ならtrue
     */
    public final boolean isEnabled() {
        // When the enab attribute is absent, the value passed on is "yes", so elements without the
        // attribute count as enabled.
        return Util.isOK(lmen.getAttributeValue("enab", "yes")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * 有効/無効を設定し永続化する。
     *
     * @param enabled 有効/無効
     */
    public final void setEnabled(final boolean enabled) {
        // 有効にする場合は属性を削除してデフォルト値（有効）とし、無効にする場合は"no"を設定して保存する。
        if (enabled) {
            lmen.removeAttribute("enab"); //$NON-NLS-1$
        } else {
            lmen.setAttribute("enab", "no"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Saves the changed element through module.update and keeps the path it returns; a failure
        // is logged at SEVERE level and not thrown.
        update();
    }

    /**
     * Bean定義画面を表示する。
     *
     * @param parent 親コンポーネント
     */
    public final void showDefinition(final Component parent) {
        final BeanDefinitionView def = new BeanDefinitionView(bdef);
        def.showDialog(parent);
    }

    /**
     * Bean定義ヘルプを表示する。
     *
     * @param parent 親コンポーネント
     */
    public final void showHelp(final Component parent) {
        DocUtil.showHTMLHelp(parent, getID(), bdef);
    }

    /**
     * 掲題のエレメントのうち該当するものを更新する。
     * <p>
     * {@code searchAttributes}の全てに合致する{@code targetTag}要素を更新する。
     * 更新するAttributeは{@code newAttrs}のMapのKey/Values対。値に{@code null}が指定された場合は削除オプションを意味する。
     * </p>
     *
     * @param targetTag 対象タグ名
     * @param searchAttributes 検索属性
     * @param newAttrs 新属性値
     */
    protected final void updateAll(
            final String targetTag,
            final Map<String, String> searchAttributes,
            final Map<String, String> newAttrs) {
        // Each element whose tag and all search attributes match is handled on its own, and its
        // path is taken from the found element before cloning. For example, newAttrs {labl: "x",
        // enab: null} sets labl to "x" and removes enab.
        for (Element target : ModuleUtil.findElements(module,targetTag, searchAttributes)) {
            final Path path = Path.valueOf(target);
            // The edits go to a copy, and only module.update writes them back at the recorded
            // path.
            target = (Element) target.clone();

            for (Map.Entry<String, String> entry : newAttrs.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if(value == null) {
                    target.removeAttribute(key);
                }else {
                    target.setAttribute(key, value);
                }
            }

            // A failure on one element is logged at SEVERE level, and the loop goes on to the
            // rest.
            try {
                module.update(path, target);
            } catch (Exception e) {
                module.getLogger().log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }

    /**
     * 掲題のエレメントのうち該当するものを削除する。
     * <p>
     * {@code searchAttributes}の全てに合致する{@code targetTag}要素を削除する。
     * </p>
     *
     * @param targetTag 対象タグ名
     * @param searchAttributes 検索属性
     */
    protected final void removeAll(
            final String targetTag,
            final Map<String, String> searchAttributes) {
        // Matching works as in updateAll; each path is taken from the found element before it is
        // removed.
        for (Element target : ModuleUtil.findElements(module,targetTag,searchAttributes)) {
            final Path path = Path.valueOf(target);

            // A failed removal is logged at SEVERE level and does not stop the other removals.
            try {
                module.remove(path);
            } catch (Exception e) {
                module.getLogger().log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }

    /**
     * インスタンスプロパティを編集する。
     *
     * @param parent 親コンポーネント
     */
    public abstract void editProperties(final Component parent);

    @Override
    public String getToolTipText() {
        // Bean定義が存在しない場合
        if (bdef == null) {
            // Without a definition, the tooltip names the bean that could not be resolved instead
            // of showing the ID.
            return "Bean definition not found (" + name + ")";
        }

        // 名前
        return getID();
    }

    /**
     * 定義が見つからない場合のエラー処理。
     *
     * @param beanName Bean名
     */
    protected final void definitionNotFound(final String beanName) {
        // A missing definition is logged under three categories, with removing the element as the
        // only offered action.
        List<String> categories = ListUtil.asList(new String[] { "aop", "injection", "ebp" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        List<Action> actions = new ArrayList<Action>();
        actions.add(new RemoveAction(this));
        error(("Bean (" + beanName + ") definition not found"),
                null, categories, actions);
    }

    /**
     * インスタンスが見つからない場合の警告処理。
     *
     * @param beanName Bean名
     * @param label ラベル
     */
    protected final void instanceNotFound(
            final String beanName,
            final String label) {
        // A missing instance is only a warning under the aop category; the user can edit the
        // properties to point at another bean, or remove the element.
        List<String> categories = ListUtil.asList(new String[] { "aop" }); //$NON-NLS-1$
        List<Action> actions = new ArrayList<Action>();
        actions.add(new EditPropertiesAction(this));
        actions.add(new RemoveAction(this));
        warning(
                "Bean (" + Util.oneString(beanName, label) + ") instance not found",
                null,
                categories,
                actions);
    }
}
