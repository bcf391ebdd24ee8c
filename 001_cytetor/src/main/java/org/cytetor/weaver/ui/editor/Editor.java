package org.cytetor.weaver.ui.editor;

import javax.swing.JComponent;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;

/**
 * 実際にデータをロードするエディタです。
 *
 */
public interface Editor {
	/**
	 * UIコンポーネントです。
	 * @return
	 */
	public JComponent getUIComponent();

	/**
	 * モジュールとパスをロードします。
	 * @param module
	 * @param path
	 */
	public void load(Module module, Path path);
}
