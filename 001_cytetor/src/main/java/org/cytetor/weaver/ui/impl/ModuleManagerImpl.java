/*
 * Keeps one tab per open module, with the modules list in the same order as the tabs so that a
 * list index is also a tab index. addModule reuses the tab of a module whose file is already open,
 * and removeModule asks for confirmation before closing a modified module. Each module event
 * rewrites that module's tab title, with or without the "*" prefix depending on whether it is a
 * modification event. A Ctrl+double-click opens a ModuleTester dialog on the selected module's
 * document, and that tester is reused across clicks.
 */
package org.cytetor.weaver.ui.impl;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.cytetor.weaver.icon.IconRegistry;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.event.ModuleEvent;
import org.cytetor.weaver.module.event.ModuleListener;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.ModuleComponent;
import org.cytetor.weaver.ui.ModuleManager;
import org.cytetor.weaver.ui.ModuleTester;

public class ModuleManagerImpl extends JTabbedPane implements ModuleManager, ModuleListener, MouseListener {

  // prefix marking the title of a modified module
  private static final String updatedString = "*";

  // module list
  private final List<Module> modules = new ArrayList<Module>();

  /**
   * Created on the first Ctrl+double-click, then reused with its document swapped.
   */
  private ModuleTester moduleTester = null;

  public ModuleManagerImpl() {
    super(JTabbedPane.TOP);
    addMouseListener(this);
  }

  @Override
  public final JComponent getUIComponent() {
    return this;
  }

  /**
   * Change modification status for the specified module. <br>
   * Update tab title if the specified module is on this tab component.
   * @param module
   * @param updated
   */
  private final void setModified(Module module, boolean updated) {
    int index = modules.indexOf(module);
    // Events for modules that are not in the list leave the tabs untouched.
    if (index == -1) {
      return;
    }
    String title = module.getName();
    // Example: a modified module named "orders" gets the title "*orders"; an unmodified one is
    // shown as "orders".
    setTitleAt(index, updated ? updatedString + title : title);
  }

  /**
   * Return module count.
   * @return int
   */
  @Override
  public final int length() {
    return modules.size();
  }

  /**
   * Return module index.
   * @param moduleFile
   * @return int
   */
  @Override
  public final int indexOf(File moduleFile) {
    for (int i = 0; i < modules.size(); i++) {
      // Matching is by file equality, so a different Module object for an already open file finds
      // the existing tab.
      if (modules.get(i).getFile().equals(moduleFile)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Add module into tab component.
   * @param module
   */
  @Override
  public final void addModule(Module module) {
    // Example: if the file is already open at index 2, only tab 2 is selected. For a new module,
    // id is the list size before insertion, which is the index addTab gives the appended tab.
    int id = indexOf(module.getFile());
    if (id == -1) {
      id = modules.size();
      ModuleComponent moduleComponent = new ModuleComponentImpl(module);
      addTab(module.getName(), IconRegistry.get("action/package-x-generic.png"), moduleComponent.getUIComponent());
      module.addListener(this, false);
      modules.add(module);
    }
    setSelectedIndex(id);
  }

  @Override
  public final void removeModule(Module module) {
    if (module.isModified()) {
      int option = JOptionPane.showConfirmDialog(this, Labels.get("message.close.without.save"), Labels.get("title.confirm"),
          JOptionPane.YES_NO_OPTION);
      // Any answer other than Yes, including closing the dialog, leaves the module open.
      if (option != JOptionPane.YES_OPTION) {
        return;
      }
    }
    int id = modules.indexOf(module);
    // The tab and the list entry are removed together so the remaining indices stay aligned.
    removeTabAt(id);
    modules.remove(module);
    module.removeListener(this);
  }

  /**
   * Get specified module on this tab component.
   * @param index
   * @return Module
   */
  @Override
  public final Module getModule(int index) {
    return modules.get(index);
  }

  /**
   * @return Unmodifiable module list
   */
  @Override
  public final List<Module> getModules() {
    return Collections.unmodifiableList(modules);
  }

  /**
   * @return Selected module
   */
  @Override
  public final Module getSelectedModule() {
    int selectedIndex = getSelectedIndex();
    // -1 means there are no tabs or no selection, so null is returned.
    return selectedIndex == -1 ? null : getModule(selectedIndex);
  }

  @Override
  public final void setSelectedModule(File moduleFile) {
    // An unknown file gives -1, which clears the tab selection.
    setSelectedIndex(indexOf(moduleFile));
  }

  /**
   * @return Modified modules
   */
  @Override
  public final List<Module> getModifiedModules() {
    // Returns a new list each time, so callers may change it without affecting the tabs.
    List<Module> mods = new ArrayList<Module>();
    for (Module module : modules) {
      if (module.isModified()) {
        mods.add(module);
      }
    }
    return mods;
  }

  /**
   * Update the tab title according to the module modification status.
   */
  @Override
  public final void moduleChanged(ModuleEvent event) {
    setModified(event.getSource(), event.isModificationEvent());
  }

  @Override
  public final void mouseClicked(MouseEvent event) {
    // Only a double click with Control held opens the tester. Single clicks and plain double
    // clicks are ignored.
    if (event.isControlDown() && event.getClickCount() == 2) {
      Module module = getSelectedModule();
      if (module == null) {
        return;
      }
      if (this.moduleTester == null) {
        this.moduleTester = new ModuleTester(module.getDocument());
      }
      else {
        this.moduleTester.setDocument(module.getDocument());
      }
      this.moduleTester.showDialog(this.getTopLevelAncestor(), "Module tester (" + module.getName() + ")");
    }
  }

  /**
   * These mouse callbacks are required by MouseListener and do nothing.
   */
  @Override
  public final void mouseEntered(MouseEvent e) {
  }

  @Override
  public final void mouseExited(MouseEvent e) {
  }

  @Override
  public final void mousePressed(MouseEvent e) {
  }

  @Override
  public final void mouseReleased(MouseEvent e) {
  }
}
