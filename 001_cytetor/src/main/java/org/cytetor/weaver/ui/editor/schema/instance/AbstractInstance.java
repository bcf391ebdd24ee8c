package org.cytetor.weaver.ui.editor.schema.instance;

import java.util.List;
import java.util.logging.Level;

import javax.swing.Action;

import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.ui.editor.schema.logging.LogLevel;
import org.cytetor.weaver.ui.editor.schema.logging.Logger;
import org.jdom.Element;

/**
 * 要素インスタンスの基底クラス。
 *
 * @param <T> このインスタンスとペアとなる親要素のインスタンス型 
 */
public abstract class AbstractInstance<T extends AbstractInstance> {
    /** 親 */
    protected final T parent;
    /** モジュール */
    protected final Module module;
    /** 要素 */
    protected final Element lmen;
    /** 名前 */
    protected final String name;
    /** メタデータ */
    protected final Metadata meta;

    /** パス */
    protected Path path;

    /**
     * コンストラクタ。
     * 
     * @param parent 親
     * @param module モジュール
     * @param path パス
     * @param lmen 要素
     */
    public AbstractInstance(
            final T parent,
            final Module module,
            final Path path,
            final Element lmen) {
        this.parent = parent;
        this.module = module;
        this.path = path;
        this.lmen = lmen;

        // 名前
        this.name = lmen.getAttributeValue("name"); //$NON-NLS-1$
        
        // Metadata is fixed from the initial path and is not refreshed when create or update
        // replaces the path later.
        this.meta = Metadata.get(path);
    }

    /**
     * 親を取得する。
     * 
     * @return 親
     */
    public final T getParent() {
        return parent;
    }

    /**
     * 自身または祖先から{@code targetClass}のインスタンスを検索し取得する。
     * 
     * @param <U> ターゲット型
     * @param targetClass ターゲットクラス
     * @return {@code targetClass}のインスタンス、見つからない場合は{@code null}
     */
    public final <U extends AbstractInstance> U getAncestor(
            final Class<U> targetClass) {
        // The search starts at this object, so an instance of the target class returns itself.
        if (targetClass.isInstance(this)) {
            return targetClass.cast(this);
        }
        // The search recurses up the parent chain and returns null once the root is passed without
        // a match.
        return (parent == null)
                ? null : targetClass.cast(parent.getAncestor(targetClass));
    }

    /**
     * モジュールを取得する。
     * 
     * @return モジュール
     */
    public final Module getModule() {
        return module;
    }

    /**
     * Elementを取得する。
     * 
     * @return Element
     */
    public final Element getElement() {
        return lmen;
    }

    /**
     * 名前を取得する。
     * 
     * @return 名前
     */
    public final String getName() {
        return name;
    }

    /**
     * パスを取得する。
     * 
     * @return パス
     */
    public final Path getPath() {
        return path;
    }

    /**
     * メタデータを取得する。
     * 
     * @return メタデータ
     */
    public final Metadata getMetadata() {
        return meta;
    }
    
    /**
     * ツールチップ用テキストを取得する。
     * 
     * @return ツールチップ用テキスト
     */
    public abstract String getToolTipText();
    
    /**
     * Elementを新規追加する。
     */
    public void create() {
        try {
            // The element is created under the parent of the current path, using the metadata's
            // key attributes. On failure, the old path stays and the error is only logged.
            path = module.create(path.parentPath(), meta.getKeyAttributeNames(), lmen);
        } catch (Exception e) {
            module.getLogger()
                    .log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Elementを更新する。
     */
    public void update() {
        try {
            // The path returned by the module replaces the stored one, so later calls address the
            // element where it now lives.
            path = module.update(path, lmen);
        } catch (Exception e) {
            module.getLogger()
                    .log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * DeepUpdateを実行する。
     */
    public void updateDeep() {
        try {
            // As in update, the stored path is replaced only when the call succeeds.
            path = module.updateDeep(path, lmen);
        } catch (Exception e) {
            module.getLogger()
                    .log(Level.SEVERE, e.getMessage(), e);
        }
    }
    
    /**
     * Elementを削除する。
     */
    public void remove() {
        try {
            // The stored path is kept after removal, and failures are only logged.
            module.remove(path);
        } catch (Exception e) {
            module.getLogger()
                    .log(Level.SEVERE, e.getMessage(), e);
        }
    }
    
    /**
     * Copyを作成する。
     * 
     * @return Copy
     */
    public Element copy() {
        // The copy is a deep, detached clone, so changing it does not touch the document.
        return (Element) lmen.clone();
    }

    //
    // ログ出力。
    //

    /**
     * 情報ログを出力する。
     * 
     * @param message ログメッセージ
     */
    public final void info(final String message) {
        info(message, null);
    }

    /**
     * 情報ログを出力する。
     * 
     * @param message ログメッセージ
     * @param categories カテゴリー
     */
    public final void info(final String message, final List<String> categories) {
        log(LogLevel.INFO, message, null, categories, null);
    }

    /**
     * 警告ログを出力する。
     * 
     * @param message ログメッセージ
     */
    public final void warning(final String message) {
        warning(message, null);
    }

    /**
     * 警告ログを出力する。
     * 
     * @param message ログメッセージ
     * @param t 関連する例外
     */
    public final void warning(
            final String message,
            final Throwable t) {
        warning(message, t, null);
    }

    /**
     * 警告ログを出力する。
     * 
     * @param message ログメッセージ
     * @param t 関連する例外
     * @param categories カテゴリー（文字列を複数指定可能）
     */
    public final void warning(
            final String message,
            final Throwable t,
            final List<String> categories) {
        warning(message, t, categories, null);
    }

    /**
     * 警告ログを出力する。
     * 
     * @param message ログメッセージ
     * @param t 関連する例外
     * @param categories カテゴリー（文字列を複数指定可能）
     * @param actions 追加アクション
     */
    public final void warning(
            final String message,
            final Throwable t,
            final List<String> categories,
            final List<? extends Action> actions) {
        log(LogLevel.WARNING, message, t, categories, actions);
    }

    /**
     * エラーログを出力する。
     * 
     * @param message ログメッセージ
     */
    public final void error(final String message) {
        error(message, null);
    }

    /**
     * エラーログを出力する。
     * 
     * @param t エラー例外
     */
    public final void error(final Throwable t) {
        // t must not be null, because its message becomes the log message.
        error(t.getMessage(), t);
    }

    /**
     * エラーログを出力する。
     * 
     * @param message ログメッセージ
     * @param t 関連する例外
     */
    public final void error(
            final String message,
            final Throwable t) {
        error(message, t, null);
    }

    /**
     * エラーログを出力する。
     * 
     * @param message ログメッセージ
     * @param t 関連する例外
     * @param categories カテゴリー（文字列を複数指定可能）
     */
    public final void error(
            final String message,
            final Throwable t,
            final List<String> categories) {
        error(message, t, categories, null);
    }

    /**
     * エラーログを出力する。
     * 
     * @param message ログメッセージ
     * @param t 関連する例外
     * @param categories カテゴリー（文字列を複数指定可能）
     * @param actions 追加アクション
     */
    public final void error(
            final String message,
            final Throwable t,
            final List<String> categories,
            final List<? extends Action> actions) {
        log(LogLevel.ERROR, message, t, categories, actions);
    }

    /**
     * ログ出力を実行する。
     * 
     * @param level ログレベル
     * @param message ログメッセージ
     * @param t 関連する例外
     * @param categories カテゴリー（文字列を複数指定可能）
     * @param actions 追加アクション
     */
    public final void log(
            final LogLevel level,
            final String message,
            final Throwable t,
            final List<String> categories,
            final List<? extends Action> actions) {
        Logger logger = getLoggerImpl();
        // With no SchemaInstance ancestor there is no logger, and the entry is silently dropped.
        if (logger == null) {
            return;
        }

        // The current path is passed along, so the entry identifies the element it concerns.
        logger.log(level, path, message, t, categories, actions);
    }

    /**
     * ロガーを取得する。
     * 
     * @return ロガー
     */
    private final Logger getLoggerImpl() {
        // The logger is looked up through the ancestor chain on every call rather than cached.
        SchemaInstance sinst = getAncestor(SchemaInstance.class);
        if (sinst == null) {
            return null;
        }
        return sinst.getLogger();
    }

    @Override
    public boolean equals(final Object obj) {
        // Two instances are equal when their paths are equal, and any other object is compared by
        // identity.
        return (AbstractInstance.class.isInstance(obj))
                ? path.equals(AbstractInstance.class.cast(obj).path)
                : super.equals(obj);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
