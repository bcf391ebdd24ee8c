/*
 * Builds the Tools > Init order tree over the module that ToolsJobsModule opens and walks its
 * nodes. The first two universe nodes give bean names in order. The third holds a cycle branch,
 * whose chain is read down its first children. Switching disabled instances on rebuilds the model,
 * while a path taken before still resolves through findPath.
 */
package org.cytetor.weaver.ui.tools.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.cytetor.weaver.ToolsJobsModule;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools > Init order: instances in dependency order per universe, a cycle branch with its repeated
 * node marked, and the tree rebuilt with disabled instances still mapping the old paths.
 */
class InitOrderJobTest {

    @Test
    void ordersUniversesAndMarksTheCycle(@TempDir Path dir) throws Exception {
        InitTree tree = new InitTree(ToolsJobsModule.open(dir));
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();

        assertEquals(List.of("ObjectFactory", "Context", "Initializer"), names(root.getChildAt(0)));
        assertEquals(List.of("Server", "Client"), names(root.getChildAt(1)));

        // The third universe node, the one with a dependency loop.
        InitUniverseTreeNode loop = (InitUniverseTreeNode) root.getChildAt(2);
        assertTrue(loop.hasCycle());
        List<String> chain = new ArrayList<String>();
        // Starts at the cycle branch and follows first children down to a leaf. The branch node
        // itself is skipped, and a name gets * when its node is flagged as a cycle point.
        for (TreeNode node = loop.getChildAt(0); node.getChildCount() > 0; ) {
            node = node.getChildAt(0);
            InitCycleTreeNode cycleNode = (InitCycleTreeNode) node;
            chain.add(cycleNode.getUserObject().getAttributeValue("name") + (cycleNode.isCycle() ? "*" : ""));
        }
        // Logger is at both ends, marked each time, with EventHandler between.
        assertEquals(List.of("Logger*", "EventHandler", "Logger*"), chain);

        // Path to the loop universe's second child, taken from the model before the rebuild
        // replaces it.
        TreePath oldPath = new TreePath(((DefaultMutableTreeNode) loop.getChildAt(1)).getPath());
        tree.setShowDisabledInstances(true);
        // The root is fetched again because the rebuild gives the tree a new model.
        root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        // The second universe now also lists Disabled, after Server and Client.
        assertEquals(List.of("Server", "Client", "Disabled"), names(root.getChildAt(1)));
        assertNotNull(tree.findPath(oldPath));
    }

    /**
     * Lists only bean nodes, skipping cycle branches and any other node kind; a bean node's user
     * object is its name.
     */
    private static List<String> names(TreeNode universe) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < universe.getChildCount(); i++) {
            if (universe.getChildAt(i) instanceof InitBeanTreeNode) {
                names.add(((InitBeanTreeNode) universe.getChildAt(i)).getUserObject());
            }
        }
        return names;
    }
}
