package org.cytetor.common.editor.page;

import javax.swing.JPanel;

import org.cytetor.common.editor.IEditorContext;
import org.jdom.Element;

/**
 * エディタに差し込む編集ページの基底クラスです。
 * 表示するコンポーネントは自由なので、特定の要素に特化した編集を
 * 行うことができるようになります。
 */
public abstract class Page extends JPanel {

	/**
	 * ページを初期化します。
	 * @param context エディタのコンテキスト
	 * @param elem 編集対象のエレメント
	 */
	public abstract void init(IEditorContext context, Element elem);

}
