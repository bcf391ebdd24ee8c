/*
 * Builds the main menu bar with File and Tools menus. Their items are actions looked up by key
 * through Actions, and all of them share one ActionAdapter. That adapter dispatches on the action
 * command: it either calls a Weaver operation or opens a tool dialog for the module currently
 * selected in the Weaver's module manager. Menu listeners refresh state just before a menu opens.
 * The history submenu is rebuilt from the Weaver's location history, and import, export, init and
 * injection are enabled or disabled by whether a module is selected. The Weaver given to the
 * constructor is kept for the bar's life and parents every dialog.
 */
package org.cytetor.weaver.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.cytetor.common.action.ActionFactory;
import org.cytetor.weaver.Weaver;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.ModuleFactory;
import org.cytetor.weaver.module.util.ModuleToolkit;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.ui.tools.impexp.ExportPane;
import org.cytetor.weaver.ui.tools.impexp.ImportPane;
import org.cytetor.weaver.ui.tools.init.InitView;
import org.cytetor.weaver.ui.tools.injection.InjectionView;
import org.cytetor.weaver.ui.tools.logging.LogManagerView;

/**
 * メニューバー。
 */
public class WeaverMenuBar extends JMenuBar
{
    /**
     * ActionListener
     */
    private final ActionListener actionAdapter;

    /**
     * MenuListener
     */
    private final MenuListener fileMenuAdapter;

    /**
     * MenuListener
     */
    private final MenuListener historyMenuAdapter;

    /**
     * MenuListener
     */
    private final MenuListener toolMenuAdapter;

    /**
     * Weaver
     */
    private final Weaver weaver;

    /**
     * 履歴メニュー
     */
    private JMenu menuFileHistory;

    /**
     * 履歴クリアアクション
     */
    private Action actionClearHistory;

    /**
     * File メニュー
     */
    private JMenu menuFile;

    private Action actionNew;

    private Action actionOpen;

    private Action actionClose;

    private Action actionSave;

    private Action actionRestore;

    private Action actionQuit;

    // Tool

    private JMenu menuTool;

    private Action actionInit;

    private Action actionInjection;

    private Action actionImport;

    private Action actionExport;

    private Action actionLogs;

    /**
     * コンストラクタ。
     */
    public WeaverMenuBar(final Weaver weaver)
    {
        // The adapters must exist before the Actions lookups below, which bind them to each action
        // and menu.
        this.actionAdapter = new ActionAdapter();
        this.fileMenuAdapter = new FileMenuAdapter();
        this.historyMenuAdapter = new HistoryMenuAdapter();
        this.toolMenuAdapter = new ToolMenuAdapter();
        this.weaver = weaver;

        // History

        actionClearHistory = Actions.getAction("action.clear", actionAdapter);

        // No items are added here; HistoryMenuAdapter fills the submenu each time it opens.
        menuFileHistory = Actions.getMenu("action.history");
        menuFileHistory.addMenuListener(historyMenuAdapter);

        // File

        actionNew = Actions.getAction("action.new", actionAdapter);
        actionOpen = Actions.getAction("action.open", actionAdapter);
        actionClose = Actions.getAction("action.close", actionAdapter);
        // Import and export are created with the File actions and placed in the File menu, where
        // FileMenuAdapter controls their enabled state.
        actionImport = Actions.getAction("action.import", actionAdapter);
        actionExport = Actions.getAction("action.export", actionAdapter);
        actionSave = Actions.getAction("action.save", actionAdapter);
        actionRestore = Actions.getAction("action.restore", actionAdapter);
        actionQuit = Actions.getAction("action.quit", actionAdapter);

        menuFile = Actions.getMenu("action.file", false);
        menuFile.addMenuListener(fileMenuAdapter);

        menuFile.add(actionNew);
        menuFile.addSeparator();
        menuFile.add(actionOpen);
        menuFile.add(menuFileHistory);
        menuFile.add(actionClose);
        menuFile.addSeparator();
        menuFile.add(actionImport);
        menuFile.add(actionExport);
        menuFile.addSeparator();
        menuFile.add(actionSave);
        menuFile.add(actionRestore);
        menuFile.addSeparator();
        menuFile.add(actionQuit);

        // Tool

        actionInit = Actions.getAction("action.init", actionAdapter);
        actionInjection = Actions.getAction("action.injection", actionAdapter);
        actionLogs = Actions.getAction("action.log", actionAdapter);;

        menuTool = Actions.getMenu("action.tools", false);
        menuTool.addMenuListener(toolMenuAdapter);
        menuTool.add(actionInit);
        menuTool.add(actionInjection);
        menuTool.addSeparator();
        // The log action has no listener changing its state; without a selected module it opens on
        // Weaver.logger.
        menuTool.add(actionLogs);

        add(menuFile);
        add(menuTool);
    }


    // MenuListener

    public void menuSelected(final MenuEvent evt)
    {
        Object source = evt.getSource();

        if(source == menuFileHistory) {
            menuFileHistory.removeAll();

            String name;
            String desc;
            for(int i = 0; i < weaver.getLocationHistory().count(); i++) {
                name = "action.history." + i;
                desc = weaver.getLocationHistory().get(i);

                menuFileHistory.add(ActionFactory.create(name, desc, actionAdapter));
            }

            menuFileHistory.addSeparator();
            menuFileHistory.add(actionClearHistory);
        } else if(source == menuTool) {
            boolean enabled = (weaver.getModuleManager().getSelectedModule() != null);

            actionInjection.setEnabled(enabled);
            actionImport.setEnabled(enabled);
            actionExport.setEnabled(enabled);
        }
    }

    public void menuCanceled(MenuEvent event) {}

    public void menuDeselected(MenuEvent event) {}


    /**
     * ツールメニューアダプタ。
     */
    private final class ToolMenuAdapter implements MenuListener
    {
        public final void menuCanceled(final MenuEvent event) {}

        public final void menuDeselected(final MenuEvent event) {}

        public final void menuSelected(final MenuEvent event)
        {
            // Init and injection both open views on the selected module, so they are disabled
            // while none is selected.
            boolean moduleSelected = (weaver.getModuleManager().getSelectedModule() != null);
            actionInit.setEnabled(moduleSelected);
            actionInjection.setEnabled(moduleSelected);
        }
    }

    /**
     * ファイルメニューアダプタ。
     */
    private final class FileMenuAdapter implements MenuListener
    {
        public final void menuCanceled(final MenuEvent event) {}

        public final void menuDeselected(final MenuEvent event) {}

        public final void menuSelected(final MenuEvent event)
        {
            // Import and export copy into or out of the selected module, so they are disabled
            // while none is selected.
            boolean moduleSelected = (weaver.getModuleManager().getSelectedModule() != null);
            actionImport.setEnabled(moduleSelected);
            actionExport.setEnabled(moduleSelected);
        }
    }

    /**
     * ヒストリーメニューアダプタ。
     */
    private final class HistoryMenuAdapter implements MenuListener
    {
        public final void menuCanceled(final MenuEvent event) {}

        public final void menuDeselected(final MenuEvent event) {}

        public final void menuSelected(final MenuEvent event)
        {
            // Clearing first makes the submenu mirror the current history; without it, entries
            // would pile up on each opening.
            menuFileHistory.removeAll();

            String name;
            String desc;
            // With two stored locations the submenu ends up as action.history.0, action.history.1,
            // a separator, then the clear action.
            for(int i = 0; i < weaver.getLocationHistory().count(); i++) {
                // The index in this name is what ActionAdapter parses back to find the location,
                // so name and history position must match.
                name = "action.history." + i;
                desc = weaver.getLocationHistory().get(i);

                // The stored location string is passed as desc, and every entry shares
                // actionAdapter.
                menuFileHistory.add(ActionFactory.create(name, desc, actionAdapter));
            }

            menuFileHistory.addSeparator();
            menuFileHistory.add(actionClearHistory);
        }
    }

    /**
     * ActionListener
     */
    private final class ActionAdapter implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            // The selection is read once per event and is null when no module is selected; the log
            // branch falls back to Weaver.logger in that case.
            final Module selectedModule = weaver.getModuleManager().getSelectedModule();
            final String command = evt.getActionCommand();

            // Fixed command keys are tested first, then numbered history keys are matched by their
            // action.history prefix.
            if(command == "action.save") {
                weaver.save();
            } else if(command == "action.restore") {
                weaver.restore();
            } else if(command == "action.new") {
                weaver.newModule();
            } else if(command == "action.open") {
                weaver.openModule();
            } else if(command == "action.close") {
                weaver.closeModule();
            } else if(command == "action.quit") {
                weaver.quit();
            } else if(command == "action.clear") {
                weaver.getLocationHistory().clear();
            } else if(command.startsWith("action.history")) {
                // 最後のドット以降を取り出す
                int marker = Integer.parseInt(command.substring(command.lastIndexOf('.') + 1));
                // For the command action.history.2 the parsed marker is 2, so the third stored
                // location is reopened.
                String key = weaver.getLocationHistory().get(marker);

                // モジュールを開く
                try {
                    // A failure opening the file is only logged at SEVERE and is not shown to the
                    // user.
                    weaver.openModule(new File(key));
                } catch(Exception e) {
                    Weaver.logger.log(Level.SEVERE, e.getMessage(), e);
                }
            } else if(command == "action.log") {
                LogManagerView view = new LogManagerView();
                // The log view opens on the selected module's logger when a module is selected,
                // and on the application logger otherwise.
                view.setSelectedLogger(selectedModule == null ? Weaver.logger : selectedModule.getLogger());
                view.showDialog(weaver);
            } else if(command == "action.injection") {
                // Injection and init receive the selection as it is; ToolMenuAdapter disables both
                // while nothing is selected.
                InjectionView view = new InjectionView(selectedModule);
                view.showDialog(weaver);
            } else if(command == "action.init") {
                InitView view = new InitView(selectedModule);
                view.showDialog(weaver);
            } else if(command == "action.import") {
                ImportPane view = new ImportPane(selectedModule);
                if(view.showDialog(weaver, Labels.get("action.import") + "...")) {
                    // The copy runs only when showDialog returns true; it moves the chosen paths
                    // from the module picked in the dialog into the selected module.
                    ModuleToolkit.copy(weaver, view.getImportModule(), selectedModule, view.getSelectedPaths());
                }
            } else if(command == "action.export") {
                ExportPane view = new ExportPane(weaver.getModuleManager().getSelectedModule());
                if(view.showDialog(weaver, Labels.get("action.export") + "...")) {
                    // Confirming the dialog without choosing a target file ends the export with
                    // nothing created or written.
                    if(!view.isSelectingFile()) {
                        return;
                    }

                    // Export
                    try {
                        // The target module is built on the selected module's loader at the chosen
                        // file, so the copy lands in a separate module.
                        Module exportModule = ModuleFactory.newInstance(
                            selectedModule.getLoader(), view.getSelectedFile());

                        ModuleToolkit.copy(weaver, selectedModule, exportModule, view.getSelectedPaths());

                        // Saving comes after the copy so that the file holds the copied paths; any
                        // failure is logged and reported to the user.
                        exportModule.save();

                    } catch(Exception e) {
                        // Errors from creating, copying or saving are logged and also shown in an
                        // error dialog titled with the export label.
                        Weaver.logger.log(Level.SEVERE, e.getMessage(), e);
                        JOptionPane.showMessageDialog(weaver, String.valueOf(e),
                            Labels.get("action.export"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
    }
}
