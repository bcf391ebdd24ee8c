/*
 * Swing main window for opening, editing and saving workflow modules. The module manager's view
 * fills the frame, with the menu bar above it and one file chooser shared by the new and open
 * commands. Both commands end in openModule(File), which either selects a module that is already
 * open or builds one through ModuleFactory and records its path in the location history. Every way
 * of closing the window goes through the overridden dispose: it offers to save modified modules,
 * lets the user cancel, then saves the history and ends the JVM. main sets the look and feel,
 * shows the splash and builds the frame.
 */
package org.cytetor.weaver;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.cytetor.common.util.FileTool;
import org.cytetor.common.widget.JItemChooser;
import org.cytetor.common.widget.JSplashScreen;
import org.cytetor.weaver.logging.LoggerFactory;
import org.cytetor.weaver.logging.MemoryLogHandler;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.ModuleFactory;
import org.cytetor.weaver.prefs.Icons;
import org.cytetor.weaver.prefs.Labels;
import org.cytetor.weaver.prefs.LocationHistory;
import org.cytetor.weaver.prefs.Preferences;
import org.cytetor.weaver.ui.ModuleManager;
import org.cytetor.weaver.ui.WeaverMenuBar;
import org.cytetor.weaver.ui.impl.ModuleManagerImpl;
import org.cytetor.weaver.ui.tools.logging.LogView;
import org.cytetor.weaver.util.Workstation;
import org.cytetor.weaver.util.filefilter.ExtensionFileFilter;
import org.cytetor.weaver.util.filefilter.ModuleFileFilter;

public class Weaver extends JFrame {

    /**
     * Default model Directory
     */
    public static final String defaultModelDirectory = "models";

    /**
     * Frame title
     */
    private static final String frameTitle = "Weaver - Acme Labs";

    /**
     * Frame default size depending on current resolution
     */
    private static final Dimension frameSize = Workstation.getWindowBestSize();

    /**
     * Workflow module FileFilter
     */
    public static final ModuleFileFilter moduleFileFilter = new ModuleFileFilter();

    /**
     * XML FileFilter (.xml)
     */
    public static final ExtensionFileFilter xmlFileFilter = new ExtensionFileFilter(
            "xml");

    /**
     * Logger name
     */
    public static final String loggerName = Weaver.class.getName();

    /**
     * Logger for this class
     */
    public static final Logger logger = LoggerFactory.getLogger(loggerName);

    /**
     * File browser for filesystem
     */
    protected final JFileChooser moduleChooser;

    /**
     * History for menus and last opened directories
     */
    LocationHistory locationHistory;

    /**
     * Log handler for interacting with logging module
     */
    MemoryLogHandler logHandler;

    /**
     * Log view for reviewing logs
     */
    LogView logView;

    /**
     * MenuBar
     */
    WeaverMenuBar menuBar;

    /**
     * Module manager
     */
    ModuleManager moduleManager;

    static {
        // Runs once when the class loads, before any frame exists, so split panes created
        // afterwards get an empty divider border from the UIManager defaults.
        UIManager.put("SplitPaneDivider.border", BorderFactory
                .createEmptyBorder());
    }

    /**
     * Main Constructor
     */
    protected Weaver() {
        super();
        // History is restored before WeaverMenuBar receives this frame, so it is already loaded by
        // the time the menu bar is built.
        this.locationHistory = new LocationHistory();
        this.locationHistory.restore();
        // The chooser starts in the user's home folder and is kept for the frame's lifetime, so it
        // can remember the last visited directory between calls.
        this.moduleChooser = new JFileChooser(Preferences.userHome);
        this.moduleChooser.setMultiSelectionEnabled(true);
        this.menuBar = new WeaverMenuBar(this);
        this.moduleManager = new ModuleManagerImpl();
        setLayout(new BorderLayout());
        add(this.moduleManager.getUIComponent(), BorderLayout.CENTER);
        setJMenuBar(this.menuBar);
        setSize(frameSize);
        setTitle(frameTitle);
        // With DISPOSE_ON_CLOSE, the window's close button calls the overridden dispose, so the
        // save prompt and exit apply to it as well as to quit.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocationRelativeTo(JOptionPane.getRootFrame());
    }

    /**
     * @return the history
     */
    public final LocationHistory getLocationHistory() {
        return this.locationHistory;
    }

    /**
     * @return the modules
     */
    public final ModuleManager getModuleManager() {
        return this.moduleManager;
    }

    /**
     * Save current opened module
     */
    public final void save() {
        // Focus moves to the module manager view first. With no selected module, nothing is saved
        // and no message is shown.
        this.moduleManager.getUIComponent().requestFocus();
        Module module = this.moduleManager.getSelectedModule();
        if (module == null)
            return;
        // A failure is logged at SEVERE with the module name and is not rethrown, so the calling
        // menu action always returns normally.
        try {
            module.save();
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Problems while saving module: "
                    + module.getName(), ex);
        }
    }

    /**
     * Restore current opened module
     */
    public final void restore() {
        this.moduleManager.getUIComponent().requestFocus();
        Module module = this.moduleManager.getSelectedModule();
        if (module == null)
            return;
        try {
            // As in save, a restore failure is only logged.
            module.restore();
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Problems while restoring module: "
                    + module.getName(), ex);
        }
    }

    /**
     * Create new module
     */
    public final void newModule() {
        // The chooser is shared with openModule, so each call resets it: directories only, no file
        // filter and hidden files hidden.
        this.moduleChooser.resetChoosableFileFilters();
        this.moduleChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        this.moduleChooser.setFileHidingEnabled(true);
        this.moduleChooser.setFileFilter(null);
        int ret = this.moduleChooser.showDialog(this, "New module");
        if (ret == JFileChooser.APPROVE_OPTION) {
            File directory = this.moduleChooser.getSelectedFile();
            // A new module is a chosen directory plus a fixed cytetor.xml inside it.
            File cytetorFile = new File(directory, "cytetor.xml");
            try {
                // -1 means the file is not open yet. For example, choosing directory /work/m1
                // targets /work/m1/cytetor.xml; if that file is already open, the user is told so
                // and its module is selected instead.
                if (this.moduleManager.indexOf(cytetorFile) == -1) {
                    // The confirmation appears only when cytetor.xml exists. Answering No leaves the
                    // existing file alone and opens nothing.
                    if (!cytetorFile.exists()
                            || JOptionPane.showConfirmDialog(this,
                                    "'cytetor.xml' already exists, "
                                            + "backup file and continue anyway ?",
                                    Labels.get("title.confirm"),
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                        // Only an existing file is passed to FileTool.backup, and that happens
                        // before the module is opened from the same path.
                        if (cytetorFile.exists())
                            FileTool.backup(cytetorFile);
                        // Open module
                        openModule(cytetorFile);
                    }
                } else {
                    JOptionPane.showMessageDialog(this, Labels
                            .get("message.module.already.opened"));
                    this.moduleManager.setSelectedModule(cytetorFile);
                }
            } catch (Exception ee) {
                // Also catches failures from the dialogs and the backup, not only from opening.
                logger.log(Level.SEVERE, "Cannot load module: "
                        + directory.getPath(), ee);
            }
        }
    }

    /**
     * Add new model from explorer, check if it's previously opened in current
     * Weaver instance
     */
    public final void openModule() {
        // Filters are reset and then both are added, so repeated calls never pile up duplicates.
        // The module filter is made the default, and hidden files are shown.
        this.moduleChooser.resetChoosableFileFilters();
        this.moduleChooser.addChoosableFileFilter(moduleFileFilter);
        this.moduleChooser.addChoosableFileFilter(xmlFileFilter);
        this.moduleChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        this.moduleChooser.setFileHidingEnabled(false);
        this.moduleChooser.setFileFilter(moduleFileFilter);
        int ret = this.moduleChooser.showDialog(this, "Open module");
        if (ret == JFileChooser.APPROVE_OPTION) {
            File moduleFile = this.moduleChooser.getSelectedFile();
            try {
                // openModule(File) logs its own loading errors, so this catch only sees what
                // escapes that method.
                openModule(moduleFile);
            } catch (Exception ee) {
                logger.log(Level.SEVERE, "Cannot load module: "
                        + moduleFile.getPath(), ee);
            }
        }
    }

    /**
     * Open the given module file, or select it if it is already opened
     * 
     * @param moduleFile
     */
    public final void openModule(final File moduleFile) {
        int index = this.moduleManager.indexOf(moduleFile);
        // An already opened file is only selected, never loaded a second time.
        if (index != -1) {
            this.moduleManager.setSelectedModule(moduleFile);
        } else {
            try {
                Module module = ModuleFactory.newInstance(moduleFile);
                this.moduleManager.addModule(module);
                // History is updated only after addModule succeeds. It records the module's own
                // file path, which can differ from the path that was chosen.
                this.locationHistory
                        .add(module.getFile().getAbsolutePath());
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Cannot load module: "
                        + moduleFile.getAbsolutePath(), ex);
            }

        }
    }

    /**
     * Close the selected module
     */
    public final void closeModule() {
        // Does nothing when no module is selected.
        Module module = this.moduleManager.getSelectedModule();
        if (module != null)
            this.moduleManager.removeModule(module);
    }

    /**
     * Quit application
     */
    public final void quit() {
        // Hiding comes first, because dispose may show the window again if the user cancels.
        this.setVisible(false);
        this.dispose();
    }

    @Override
    public void dispose() {
        List<Module> modules = this.moduleManager.getModifiedModules();
        // The save prompt appears only when at least one module is modified. Otherwise the method
        // goes straight to saving the history and exiting.
        if (modules.size() > 0) {
            JItemChooser itemChooser = new JItemChooser("Module", modules,
                    Boolean.FALSE);
            itemChooser.setFilteringAllowed(false);
            int result = JOptionPane.showConfirmDialog(Weaver.this,
                    itemChooser, Labels.get("title.save"),
                    JOptionPane.YES_NO_CANCEL_OPTION);
            // Save JOptionPane.YES_OPTION
            if (result == JOptionPane.YES_OPTION) {
                // Only the modules ticked in the chooser are saved. The double cast adapts the
                // list that getSelectedItems returns, and a failure on one module is logged while
                // the loop goes on to the next.
                for (Module module : (List<Module>) (List) itemChooser.getSelectedItems()) {
                    logger.finest("Save module changes (" + module.getName()
                            + ")");
                    try {
                        module.save();
                    } catch (Exception ex) {
                        logger.log(Level.SEVERE,
                                "Error while saving module ("
                                        + module.getName() + ")", ex);
                    }
                }
            }
            // Quit without saving JOptionPane.NO_OPTION
            else if (result != JOptionPane.NO_OPTION) {
                // Cancel, or closing the dialog (which gives CLOSED_OPTION), shows the window
                // again and returns before the history is saved or anything is disposed.
                this.setVisible(true);
                return;
            }
        }
        // Reached after Yes, after No, or when nothing was modified.
        logger.finest("Saving weaver history");
        this.locationHistory.save();
        super.dispose();
        // Ends the JVM after the frame is disposed, so the application stops even if other windows
        // are still open.
        System.exit(0);
    }

    /**
     * Launch the Weaver application
     * 
     * @param args
     */
    public static final void main(String... args) {
        // The Windows look and feel is set only on Windows. If setting it fails, the error is
        // logged and the default look and feel stays.
        if (Workstation.isWindowsOS()) {
            logger.config("Setting Look & Feel");
            try {
                UIManager
                        .setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Problem with look and feel", ex);
            }
        }

        // Splash Screen
        JSplashScreen screen = new JSplashScreen(Icons.get("splash.screen"),
                2000);
        // The splash is shown before the frame is built.
        screen.splash();

        try {
            // An exception from the constructor is logged, and in that case no frame is shown.
            new Weaver().setVisible(true);
        } catch (Exception ex) {
            logger
                    .log(
                            Level.SEVERE,
                            "Fatal error occurs. See stack trace for further information.",
                            ex);
        }

    }

}
