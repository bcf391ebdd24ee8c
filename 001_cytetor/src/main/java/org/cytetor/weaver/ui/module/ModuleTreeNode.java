/*
 * A tree node for one module path that computes its metadata, label and enabled flag once in the
 * constructor. Children are never stored: every TreeNode call rebuilds them from the metadata
 * child names and the module's elements. Root and selector nodes list metadata children, while
 * other nodes list the matching elements, sorted, as selector nodes. Equality and hashing use only
 * the path, so rebuilt nodes match earlier instances.
 */
package org.cytetor.weaver.ui.module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.Util;
import org.cytetor.weaver.meta.Metadata;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.prefs.Labels;
import org.jdom.Element;

public class ModuleTreeNode implements TreeNode {

    /**
     * The TreeSets built with this comparator sort the child elements, and they keep only one of
     * any elements the comparator ranks equal.
     */
    private static final ModuleElementComparator elementComparator = new ModuleElementComparator();

    public final Module module;

    public final ModuleTreeNode parent;

    /**
     * equals and hashCode depend on this field, so it must not change while the node is a key in a
     * hash-based collection.
     */
    private Path path;

    private Metadata meta = null;

    private String label = null;

    private boolean enabled = true;

    public ModuleTreeNode(Module module, ModuleTreeNode parent, Path path) {

        this.module = module;
        this.parent = parent;
        this.path = path;

        this.meta = Metadata.get(path);
        // Default label looked up by metadata key; selector paths replace it below.
        this.label = Labels.get(Metadata.toKey(path));

        if (path.isPathSelector()) {
            Element element = module.find(path);
            if (element != null) {
                // A selector node shows its element's label attribute and reads "enab" (default
                // "yes") through Util.isOK; if the element is missing, the default label and
                // enabled state stay.
                this.label = element.getAttributeValue(this.meta.getLabelAttributeName());
                this.enabled = Util.isOK(element.getAttributeValue("enab", "yes"));
            }
        }
    }

    public Path getPath() {
        return this.path;
    }

    protected void setPath(Path path) {
        this.path = path;
    }

    public final TreePath getTreePath() {
        if (this.parent == null) {
            return new TreePath(this);
        }
        return this.parent.getTreePath().pathByAddingChild(this);
    }

    public Metadata getMetadata() {
        return this.meta;
    }

    protected String getLabel() {
        return this.label;
    }

    protected boolean isEnabled() {
        return this.enabled;
    }

    protected List<ModuleTreeNode> getChildren() {
        List<ModuleTreeNode> children = new ArrayList<ModuleTreeNode>();
        // For root and selector nodes, each metadata child name gives either nothing (hidden), one
        // node per matching element placed directly here (list types), or a single node.
        if (this.path.isRoot() || this.path.isPathSelector()) {
            for (String name : this.meta.getChildNames()) {
                ModuleTreeNode child = new ModuleTreeNode(this.module, this, this.path.concat(name));
                if (child.meta.isHidden()) {
                    continue;
                }
                if (child.meta.isList()) {
                    // List-type names are replaced by their element nodes, so no separate group
                    // node appears.
                    children.addAll(fetchChildChildrenFromDirectory(name));
                    continue;
                }
                children.add(child);
            }
        } else {
            // Any other node lists the elements named by its own last path item.
            children.addAll(fetchChildrenFromDirectory());
        }
        return children;
    }

    private final List<ModuleTreeNode> fetchChildChildrenFromDirectory(String childName) {

        final List<ModuleTreeNode> children = new ArrayList<ModuleTreeNode>();

        final Element element = this.module.find(this.path);
        if (element == null) {
            return children;
        }

        final Path path = this.path.concat(childName);
        final Metadata meta = Metadata.get(path);

        if (meta.isHidden()) {
            return children;
        }

        final TreeSet<Element> set = new TreeSet<Element>(elementComparator);
        set.addAll(element.getChildren(childName));

        for (Element child : set) {
            // The key attribute values of each element build the selector that names it.
            Map<String, String> values = JDOMUtil.mapAttributes(child, meta.getKeyAttributeNames());
            children.add(new ModuleTreeNode(this.module, this, path.select(values)));
        }
        return children;
    }

    @SuppressWarnings("unchecked")
    private final List<ModuleTreeNode> fetchChildrenFromDirectory() {

        final List<ModuleTreeNode> children = new ArrayList<ModuleTreeNode>();

        Path parent;
        String child;

        // Elements are looked up under the nearest selector in the path, or under the direct
        // parent path when there is none.
        parent = this.path.getLastPathSelector();
        if (parent == null) {
            parent = this.path.parentPath();
        }
        child = this.path.getLastPathItem().toString();

        final Element element = this.module.find(parent);
        if (element == null) {
            return children;
        }

        final TreeSet<Element> set = new TreeSet<Element>(elementComparator);
        set.addAll(element.getChildren(child));

        for (Element childElement : set) {
            Map<String, String> values = JDOMUtil.mapAttributes(childElement, this.meta.getKeyAttributeNames());
            children.add(new ModuleTreeNode(this.module, this, this.path.select(values)));
        }
        return children;
    }

    @Override
    public boolean equals(Object obj) {
        // Path equality lets getIndex find a node among a freshly rebuilt child list.
        return obj instanceof ModuleTreeNode && this.path.equals(((ModuleTreeNode) obj).path);
    }

    @Override
    public int hashCode() {
        return this.path.hashCode();
    }

    @Override
    public String toString() {
        return this.path.toString();
    }

    // ------ TreeNode implementation ------

    public final TreeNode getChildAt(int childIndex) {
        // The list is rebuilt on each call, so an index from getChildCount holds only while the
        // module stays unchanged.
        return getChildren().get(childIndex);
    }

    public final int getChildCount() {
        return getChildren().size();
    }

    public final TreeNode getParent() {
        return this.parent;
    }

    public final int getIndex(TreeNode node) {
        return getChildren().indexOf(node);
    }

    public final boolean getAllowsChildren()  {
        return true;
    }

    public final boolean isLeaf() {
        // Leaf status also needs a full rebuild of the children.
        return getChildren().size() == 0;
    }

    @SuppressWarnings("unchecked")
    public final Enumeration children() {
        return Collections.enumeration(getChildren());
    }
}
