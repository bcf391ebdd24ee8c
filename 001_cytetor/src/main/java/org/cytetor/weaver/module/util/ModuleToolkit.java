package org.cytetor.weaver.module.util;

import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.jdom.Element;

/**
 * Util class with utility methods for modules.
 */
public class ModuleToolkit  {
    private static final String YES_ALL_OPTION = "Yes to all";
    private static final String NO_ALL_OPTION = "No to all";
    private static final String YES_OPTION = "Yes";
    private static final String NO_OPTION = "No";
    /**
     * The dialog returns an index into this array, and dialogOptions[option] maps it back to one
     * of these same constants, so the order here sets the button order and the identity checks
     * below hold.
     */
    private static final String [] dialogOptions = new String [] {
        YES_ALL_OPTION, YES_OPTION, NO_ALL_OPTION, NO_OPTION };
        
    /**
     * Copy module elements from source module to targer module.
     * Parent paths of source path (the one including the selectors) are 
     * tentatively created. A copy is made for the element itself.
     * If the target path already exists one ask whether to update or not
     * the corresponding element.
     * @param context context whos location is used for dialog.
     * @param sourceModule source module used to retrieve source elements and 
     * paths.
     * @param targetModule target module for copy.
     * @param paths paths to copy. 
     */
    public final static void copy(Component context, Module sourceModule, 
                                                    Module targetModule, 
                                                    final List<Path> paths) {
        // Once the user picks "Yes to all" or "No to all", the choice applies to every remaining
        // path in the list.
        boolean updateAll = false;
        boolean skipAll = false;
        for (final Path path : paths) {
            Path parent = path.parentPath();
            try {
                // Ancestors must exist in the target before the element itself can be created
                // under its parent.
                mkPaths(sourceModule, targetModule, parent);
            }
            catch(Exception e) {
                e.printStackTrace();
                // Any failure stops the whole copy. Paths copied before it stay in the target.
                break;
            }
            if (targetModule.find(path) == null) {
                Map<String,String> select = 
                    path.getLastPathItem().getSelector();
                try {
                    targetModule.create(parent, select.keySet(),
                                        sourceModule.find(path));
                }
                catch(Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            else {
                if (skipAll) {
                    continue;
                }
                if (!updateAll) {
                    int option = JOptionPane.showOptionDialog(context, 
                                    "Path '"+path+"' already exists. "+
                                    "Update anyway ?", "Conflict",
                                    JOptionPane.DEFAULT_OPTION,
                                    JOptionPane.WARNING_MESSAGE, null, 
                                    dialogOptions,
                                    YES_OPTION);                            
                    // A negative index means the dialog was closed without a choice. It is treated
                    // as "No" for this path only.
                    if (option < 0) {
                        continue;
                    }
                    String selection = dialogOptions[option];
                    if (selection == NO_OPTION) {
                        continue;
                    }
                    else if (selection == NO_ALL_OPTION) {
                        skipAll = true;
                        continue;
                    }
                    else if (YES_ALL_OPTION.equals(selection)) {
                        // "Yes to all" falls through to update this path too. Plain "Yes" updates
                        // only this one.
                        updateAll = true;
                    }
                }
                try {
                    // The existing target element is updated from the full source element, not
                    // just its top level.
                    targetModule.updateDeep(path, sourceModule.find(path));
                }
                catch(Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Create all elements corresponding to parent paths in target module 
     * by replicating them from source module.
     */
    public final static void mkPaths(Module sourceModule, 
                                                  Module targetModule,  
                                                  Path sourcePath)
    throws Exception {
        // Every missing item of the path is created, the last one too: getItems() gives copies,
        // so the check below never matches, and copy() passes the parent path. A path with no
        // last item creates nothing.
        Path.Item lastItem = sourcePath.getLastPathItem();
        if (lastItem == null) return;
        Path prefix = new Path();
        for (Path.Item item : sourcePath.getItems()) {
            if (item == lastItem) {
                break;
            }
            // The prefix grows one item at a time, e.g. a/b/c gives a, then a/b, so each parent
            // exists before its child is created.
            prefix = prefix.concat(item);
            if (targetModule.find(prefix) == null) {
                Element element = sourceModule.find(prefix);
                //Remove all inner content
                element.removeContent();
                Map<String,String> select = item.getSelector();
                targetModule.create(prefix.parentPath(), select.keySet(), 
                                    element);
            }
        }                
    }
}
