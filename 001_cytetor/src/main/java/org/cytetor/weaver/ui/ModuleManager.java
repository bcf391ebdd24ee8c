package org.cytetor.weaver.ui;

import java.io.File;
import java.util.List;

import javax.swing.JComponent;

import org.cytetor.weaver.module.Module;

/**
 * モジュールマネージャ。
 */
public interface ModuleManager
{
    /**
     * マネージャの UI コンポーネントを返す。
     */
    public JComponent getUIComponent();

    /**
     * モジュールの数を返す。
     */
    public int length();

    /**
     * 引数で指定されたファイルが割り当てられているモジュールのインデックスを返す。
     * 
     * @param file ファイル名
     * @return モジュールのインデックス
     */
    public int indexOf(File file);

    /**
     * 引数で指定されたインデックスのモジュールを返す。
     * 
     * @param i インデックス
     * @return モジュール
     */
    public Module getModule(int i);

    /**
     * マネージャが保持するモジュールをリストで返す。
     */
    public List<Module> getModules();

    /**
     * マネージャが保持するモジュールで、編集されているモジュールをリストで返す。
     */
    public List<Module> getModifiedModules();

    /**
     * モジュールを追加する。
     */
    public void addModule(Module module);

    /**
     * モジュールを削除する。
     */ 
    public void removeModule(Module module);

    /**
     * モジュールリスト中の選択されているモジュールを返す。
     */
    public Module getSelectedModule();

    /**
     * 引数で指定されたファイルが割り当てられているモジュールを選択する。
     */
    public void setSelectedModule(File file);
}
