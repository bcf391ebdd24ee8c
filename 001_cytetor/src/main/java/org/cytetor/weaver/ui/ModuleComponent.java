/*
 * Pairs a Module with the Swing component that presents it.
 */
package org.cytetor.weaver.ui;

import javax.swing.JComponent;

import org.cytetor.weaver.module.Module;

/**
 * モジュールへのインターフェースを持つコンポーネント。
 */
public interface ModuleComponent
{
    public Module getModule();

    public JComponent getUIComponent();
}
