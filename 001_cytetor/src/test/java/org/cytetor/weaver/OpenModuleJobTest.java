package org.cytetor.weaver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.ui.module.ModuleTreeModel;
import org.cytetor.weaver.ui.module.ModuleTreeNode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File > Open (and a history entry) on a module file: one tab, the module tree of its universes,
 * the bean tree of its lib/ jars, the file first in the history.
 */
public class OpenModuleJobTest {

    @Test
    public void openModuleFile(@TempDir Path dir) throws Exception {
        final File file = FileJobsModule.write(dir, FileJobsModule.CYTETOR_XML);
        final Weaver[] weaver = new Weaver[1];
        SwingUtilities.invokeAndWait(() -> {
            weaver[0] = new Weaver();
            weaver[0].openModule(file);
            // the history entry opens the same file again: it is only selected
            weaver[0].openModule(new File(weaver[0].getLocationHistory().get(0)));
        });
        assertEquals(1, weaver[0].getModuleManager().length());
        assertEquals(file.getAbsolutePath(), weaver[0].getLocationHistory().get(0));

        Module module = weaver[0].getModuleManager().getSelectedModule();
        ModuleTreeModel tree = new ModuleTreeModel(module, new org.cytetor.weaver.module.directory.Path("module"));
        Object root = tree.getRoot();
        assertEquals(2, tree.getChildCount(root));
        assertEquals("/module/universe[@name='kernel']", ((ModuleTreeNode) tree.getChild(root, 0)).getPath().toString());
        assertEquals("/module/universe[@name='app']", ((ModuleTreeNode) tree.getChild(root, 1)).getPath().toString());
        // each lookup builds new nodes, and the expanded universe is still found expanded
        javax.swing.JTree jtree = new javax.swing.JTree(tree);
        jtree.expandPath(new javax.swing.tree.TreePath(new Object[] { root, tree.getChild(root, 1) }));
        assertTrue(jtree.isExpanded(new javax.swing.tree.TreePath(new Object[] { root, tree.getChild(root, 1) })));

        assertNotNull(module.getLoader().getBean("Context"));
        assertNotNull(module.getLoader().getBean("Global"));
    }
}
