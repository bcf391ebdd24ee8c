package org.cytetor.weaver.ui.editor.schema.instance;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.jdom.Element;

/**
 * ポイントカットのメンバー要素インスタンス。
 */
public abstract class AbstractMemberInstance
        extends AbstractInstance<PointcutInstance> {
    /** インスタンス */
    private final Collection<AbstractInstance> instances =
            new HashSet<AbstractInstance>();

    /**
     * コンストラクタ。
     * 
     * @param parent 親
     * @param module モジュール
     * @param path パス
     * @param lmen 要素
     */
    public AbstractMemberInstance(
            final PointcutInstance parent,
            final Module module,
            final Path path,
            final Element lmen) {
        super(parent, module, path, lmen);
    }

    /**
     * Instanceを追加する。
     * 
     * @param <T> インスタンス型
     * @param target ターゲット
     */
    public final <T extends AbstractInstance> void add(final T target) {
        // The backing HashSet keeps no insertion order and does not add an entry equal to one
        // already held.
        instances.add(target);
    }

    /**
     * Instanceを取得する。
     * 
     * @param <T> インスタンス型
     * @param targetType 型
     * @return 指定された型の最初のインスタンス
     */
    public final <T extends AbstractInstance> T getFirst(
            final Class<T> targetType) {
        // Because the set is unordered, "first" means first in iteration order, not first added.
        for (AbstractInstance inst : instances) {
            if (targetType.isInstance(inst)) {
                return targetType.cast(inst);
            }
        }
        return null;
    }

    /**
     * Instancesを取得する。
     * 
     * @param <T> インスタンス型
     * @param targetType 型
     * @return 指定された型の全てのインスタンス
     */
    public final <T extends AbstractInstance> Collection<T>
            getAll(final Class<T> targetType) {
        // A new set is built on every call, so changes to the result do not affect the stored
        // instances.
        final Set<T> all = new HashSet<T>();
        for (AbstractInstance inst : instances) {
            if (targetType.isInstance(inst)) {
                all.add(targetType.cast(inst));
            }
        }
        return all;
    }

    /**
     * このメンバーが<em>Candidate Join-point</em>メンバーであるか否か。
     *
     * @return Candidate Join-pointであればtrue
     */
    public abstract boolean isCandidate();

    @Override
    public String getToolTipText() {
        // The tooltip is the element's "name" attribute, which is null when that attribute is
        // absent.
        return name;
    }
}
