/*
 * Builds the Swing tree for the module's initialization view from its JDOM document. The tree has
 * a root labelled with the module name, one node per universe, and under each universe its
 * instances in dependency order, each with its pointcuts as children. createRoot filters
 * universes, schemas and instances by their enab attribute unless disabled ones are shown, then
 * passes each universe's instance list to checkDependencies, which fills a DAG with aspect edges
 * and, when those form no cycle, injection edges, and sorts it topologically. A detected cycle is
 * drawn as a chain of nested nodes. After building, sort orders every level except the direct
 * children of universes, and findPath maps a path from an older model onto the current one.
 */
package org.cytetor.weaver.ui.tools.init;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.cytetor.common.dag.DAG;
import org.cytetor.common.dag.Node;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.Topology;
import org.cytetor.common.util.Util;
import org.cytetor.framework.context.Log;
import org.cytetor.weaver.module.Module;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Keeps the module and its document so the whole model can be rebuilt at any time; the filter flag
 * is the only state that changes between rebuilds.
 */
public class InitTree extends JTree {

    /**
     * The comparator has no fields, so a single shared copy serves every sort call.
     */
    private static final InitTreeNodeComparator treeNodeComparator = new InitTreeNodeComparator();

    private final Module module;
    private final Document document;
    /**
     * When true, elements whose enab attribute fails Util.isOK are kept instead of skipped;
     * createRoot reads it and passes it on to the dependency builders.
     */
    private boolean showDisabled = false;

    public InitTree(final Module module) {
        this.module = module;
        this.document = module.getDocument();
        TreeNode root = createRoot();
        setModel(new DefaultTreeModel(root));
    }

    /**
     * Replaces the model with a freshly built one, so all expansion state is lost; InitView
     * records and restores it around this call.
     */
    public final void setShowDisabledInstances(boolean showDisabled) {
        this.showDisabled = showDisabled;
        TreeNode root = createRoot();
        setModel(new DefaultTreeModel(root));
    }

    /**
     * Each universe is handled on its own: the enabled instances of all its schemas go into one
     * flat list, so dependency edges only link instances of the same universe. Any exception while
     * building is printed, and the partly built root is still sorted and returned.
     */
    public final TreeNode createRoot() {
        InitTreeNode<String> root = new InitTreeNode<String>("Module (" + module.getName() + ")");
        try {
            List<Element> universes = JDOMUtil.query(document, "//universe");
            for (Element elemUniverse : universes) {
                // A missing enab attribute counts as "yes", so an element is enabled unless marked
                // otherwise; the same default applies at schema and instance level.
                String eenab = elemUniverse.getAttributeValue("enab", "yes");
                if (!showDisabled && !Util.isOK(eenab)) {
                    continue;
                }

                // Collects instances in document order across schemas; this is also the order
                // returned when sorting is not possible.
                List<Element> instanceList = new ArrayList<Element>();
                List<Element> schemas = elemUniverse.getChildren("schema");
                for (Element elemSchema : schemas) {
                    String senab = elemSchema.getAttributeValue("enab", "yes");
                    if (!showDisabled && !Util.isOK(senab)) {
                        continue;
                    }
                    List<Element> instances = elemSchema.getChildren("instance");
                    for (Element elemInstance : instances) {
                        String ienab = elemInstance.getAttributeValue("enab", "yes");
                        if (!showDisabled && !Util.isOK(ienab)) {
                            continue;
                        }
                        instanceList.add(elemInstance);
                    }
                }

                InitUniverseTreeNode universeNode = new InitUniverseTreeNode(elemUniverse);
                root.add(universeNode);

                // A new DAG per universe, so a cycle in one universe never marks another.
                DAG dag = new DAG();
                List<Element> sorted = checkDependencies(dag, elemUniverse, instanceList, showDisabled);
                // When aspect edges form a cycle, checkDependencies returns the unsorted list. The
                // cycle is then shown as its own branch ahead of the instance nodes, and the
                // universe node is flagged so the renderer paints it red.
                if (dag.hasCycle()) {
                    universeNode.setCycle(true);
                    List<Node> cycle = dag.getCycle();
                    Collections.reverse(cycle);

                    // Header of the cycle branch; its null element makes the renderer show the
                    // fixed "Cycle dependency" label.
                    DefaultMutableTreeNode parentNode = new InitCycleTreeNode(null);
                    universeNode.add(parentNode);

                    // The key found at two positions of the cycle, e.g. keys A, B, C, A give A;
                    // the entries with that key are flagged so the renderer paints them red.
                    String nodeKey = getCycle((List) cycle);

                    // each node of the cycle is nested under the previous one
                    for (Node node : cycle) {
                        Element elem = (Element) node.getObject();
                        InitCycleTreeNode newNode = new InitCycleTreeNode(elem);
                        parentNode.add(newNode);
                        if (node.getKey().equals(nodeKey)) {
                            newNode.setCycle(true);
                        }
                        parentNode = newNode;
                    }
                }

                // Bean nodes are added in sorted order, and sort leaves a universe's children
                // untouched, so this order is what the user sees. Every pointcut child of the
                // instance is listed here, including disabled ones.
                for (Element elemInstance : sorted) {
                    InitBeanTreeNode beanTreeNode = new InitBeanTreeNode(elemInstance);
                    universeNode.add(beanTreeNode);

                    List<Element> pointcuts = elemInstance.getChildren("pointcut");
                    for (Element elemPointcut : pointcuts) {
                        beanTreeNode.add(new InitPointcutTreeNode(elemPointcut));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Orders the universes under the root and the pointcuts under each bean; see sort for the
        // exception.
        sort(root);

        return root;
    }

    /**
     * sort the <code>DefaultMutableTreeNode</code> recursively; the direct
     * children of a universe node keep their order
     * <p>
     * @param node
     */
    public final void sort(final DefaultMutableTreeNode node) {
        // Each child is sorted recursively before this node is reordered, so one call handles the
        // whole subtree; the list keeps the children because removeAllChildren below detaches
        // them.
        List<DefaultMutableTreeNode> children = new ArrayList<DefaultMutableTreeNode>();
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode elem = (DefaultMutableTreeNode) node.getChildAt(i);
            children.add(elem);
            sort(elem);
        }

        // A universe's children are in topological order, with the cycle branch first, and sorting
        // would destroy that order.
        if (node instanceof InitUniverseTreeNode) {
            return;
        }

        Collections.sort(children, treeNodeComparator);

        // add appends at the end, so re-adding the children one by one in list order is how the
        // sorted order reaches the node.
        node.removeAllChildren();

        for (DefaultMutableTreeNode elem : children) {
            node.add(elem);
        }
    }

    /**
     * Looks only at direct children and returns the first whose user object is equal by
     * Objects.equals, so a null elem matches a cycle header node; returns null when nothing
     * matches.
     */
    public final DefaultMutableTreeNode findNode(final DefaultMutableTreeNode node, final Object elem) {
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            if (java.util.Objects.equals(child.getUserObject(), elem)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Translates a path from a previous model into a node of the current one by matching user
     * objects level by level. The first path element is the old root, so it is skipped and the
     * walk starts from the new root. The rebuilt tree wraps the Element objects of the same
     * document, so old and new user objects can be compared directly. A path holding only the root
     * yields null, and so does any level without a match.
     */
    public final DefaultMutableTreeNode findPath(final TreePath path) {
        Object[] ids = path.getPath();
        Object[] cls = new Object[ids.length - 1];
        System.arraycopy(ids, 1, cls, 0, cls.length);

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeModel.getRoot();
        DefaultMutableTreeNode find = null;
        for (int i = 0; i < cls.length; i++) {
            DefaultMutableTreeNode userObject = (DefaultMutableTreeNode) cls[i];
            find = findNode(node, userObject.getUserObject());
            if (find == null) {
                return null;
            }
            node = find;
        }
        return find;
    }

    /**
     * Returns the universe's instances in an order taken from the DAG, printing the topology to
     * standard output as it goes. Aspect edges are added first; if they already form a cycle, the
     * cycle is printed and the input list is returned unchanged. Otherwise injection edges are
     * added, the DAG is sorted, elements are collected in schedule order without duplicates, and
     * instances missing from the schedule are appended in their input order. If sorting throws,
     * the message is printed and the input list is returned.
     */
    public static final List<Element> checkDependencies(
            final DAG<Element> dag,
            final Element universe,
            final List<Element> instances,
            final boolean showDisabled) {
        String universeKey = universe.getAttributeValue("name");
        System.out.println("");
        System.out.println("======================================");
        System.out.println("= UNIVERSE (" + universeKey + ") TOPOLOGY");
        System.out.println("======================================");
        System.out.println("");

        addAspectDependencies(dag, universe, instances, showDisabled);

        if (dag.hasCycle()) {
            System.out.println("============================");
            System.out.println("= TOPOLOGICAL SORT FAILED ==");
            System.out.println("============================");
            System.out.println("");
            System.out.println("== PROBLEM MUST BE SOLVED IN THE LINK ABOVE ==");
            List<Node> cycle = (List) dag.getCycle();
            StringBuilder buffer = new StringBuilder();
            boolean started = false;
            for (Node node : cycle) {
                if (!started) {
                    started = true;
                } else {
                    buffer.append(" --> ");
                }
                buffer.append(node.getKey());
            }
            System.out.println(buffer.toString());
            System.out.println("=============================================");
            System.out.println("  OBJECT INITIALISATION IS NOT SORTED !!!!   ");
            System.out.println("  THIS MAY CAUSE INITIALIZATION PROBLEM      ");
            System.out.println("=============================================");
            // Injection edges are not added in this case, and the DAG still reports the cycle, so
            // createRoot can draw it.
            return instances;
        }

        addInjectionDependencies(dag, universe, instances, showDisabled);

        try {
            System.out.println("=====================");
            System.out.println("= TOPOLOGICAL SORT ==");
            System.out.println("=====================");
            List<Node> schedule = (List) dag.sort();

            List<Element> sorted = new ArrayList<Element>();
            for (Node node : schedule) {
                Element elem = (Element) node.getObject();
                System.out.println(node.getKey() + " : (" + elem.getName() + ")");
                // contains keeps each element only at its first position in the schedule.
                if (!sorted.contains(elem)) {
                    sorted.add(elem);
                }
            }

            // add the instances without dependencies
            for (Element elem : instances) {
                if (!sorted.contains(elem)) {
                    sorted.add(elem);
                }
            }

            return sorted;

        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }

        return instances;
    }

    /**
     * Adds one edge for each enabled pointcut whose name and label resolve to an instance in the
     * same list. The edge runs from that target instance to the instance declaring the pointcut.
     * Pointcuts naming instances outside the list, such as those of other universes or
     * filtered-out ones, add nothing, and pairs accepted by Topology.isUnchecked are skipped.
     */
    private static final void addAspectDependencies(
            final DAG dag,
            final Element universe,
            final List<Element> instances,
            final boolean showDisabled) {
        for (Element instance : instances) {
            String hostName = instance.getAttributeValue("name");
            String hostLabel = instance.getAttributeValue("labl");

            List<Element> pointcuts = instance.getChildren("pointcut");
            for (Element pointcut : pointcuts) {
                String enable = pointcut.getAttributeValue("enab", "yes");
                if (!showDisabled && !Util.isOK(enable)) {
                    continue;
                }

                String pointcutKey = pointcut.getAttributeValue("name");
                String labelKey = pointcut.getAttributeValue("labl");

                Element pointcutElement = findInstance(instances, pointcutKey, labelKey);
                if (pointcutElement == null) {
                    continue;
                }

                // Keys combine name and label through Util.oneString, the same way findInstance
                // matches them, so DAG keys and lookups agree.
                String from = Util.oneString(pointcutKey, labelKey);
                String to = Util.oneString(hostName, hostLabel);
                if (Topology.isUnchecked(from, to)) {
                    continue; // unchecked dependency
                }

                System.out.println("Adding aspect dependency : " + to + " <-- " + from);

                // crear el arbol de dependencias
                dag.addEdge(from, pointcutElement, to, instance);
            }
        }
    }

    /**
     * For each MethodProxy pointcut of an instance, every field whose para child holds a proxy
     * element yields an edge from the proxied instance to the injecting one. Edges go through
     * addEdgeIfNoCycle, and a refused edge is only logged as skipped, so it never aborts the pass.
     */
    private static final void addInjectionDependencies(
            final DAG dag,
            final Element universe,
            final List<Element> instances,
            final boolean showDisabled) {
        Map<String, String> hashMethod = Collections.singletonMap("name", "MethodProxy");
        for (Element instance : instances) {
            List<Element> injections = JDOMUtil.listChildrenWithAttributes(instance, "pointcut", hashMethod, false);

            String beanId = instance.getAttributeValue("name");
            String labelId = instance.getAttributeValue("labl");
            String to = Util.oneString(beanId, labelId);

            for (Element injection : injections) {
                String enable = injection.getAttributeValue("enab", "yes");
                if (!showDisabled && !Util.isOK(enable)) {
                    continue; // show just instances enabled
                }

                // find '<proxy>' nodes on the tree
                List<Element> fieldList = injection.getChildren("field");
                for (Element field : fieldList) {
                    Element para = field.getChild("para");
                    if (para == null) {
                        continue;
                    }
                    Element proxy = para.getChild("proxy");
                    if (proxy == null) {
                        continue;
                    }

                    String beanProxy = proxy.getAttributeValue("name");
                    String labelProxy = proxy.getAttributeValue("labl");
                    String from = Util.oneString(beanProxy, labelProxy);

                    // A failure on one field is logged, and the remaining fields and instances are
                    // still processed.
                    try {
                        Element instanceProxied = findInstance(instances, beanProxy, labelProxy);
                        if (instanceProxied == null) {
                            continue;
                        }
                        // add node whitout cycle to the tree ...
                        if (dag.addEdgeIfNoCycle(from, instanceProxied, to, instance)) {
                            System.out.println("Adding injection dependency : " + to + " <-- " + from);
                        } else {
                            System.out.println("Skip   injection dependency : " + to + " <-- " + from);
                        }
                    } catch (Exception ex) {
                        Log.severe(ex.getMessage());
                    }
                }
            }
        }
        System.out.println("");
    }

    /**
     * Linear search returning the first instance whose combined name and label equals the combined
     * key, or null when none does.
     */
    private static final Element findInstance(
            final List<Element> instances,
            final String key, final String lbl) {
        String instanceKey = Util.oneString(key, lbl);
        for (Element instance : instances) {
            String xkey = instance.getAttributeValue("name");
            String xlbl = instance.getAttributeValue("labl");
            String instanceTest = Util.oneString(xkey, xlbl);
            if (instanceKey.equals(instanceTest)) {
                return instance;
            }
        }
        return null;
    }

    /**
     * Returns the first key that occurs at two different positions of the list. For keys A, B, C,
     * A, the first A has indexOf 0 and lastIndexOf 3, so the result is A; for keys A, B, C, each
     * node only matches its own position and the result is null.
     */
    private static final String getCycle(final List<Node<Element>> cycle) {
        for (Iterator itTop = cycle.iterator(); itTop.hasNext();) {
            Node<Element> top = (Node<Element>) itTop.next();
            String topName = top.getKey();
            for (Iterator itBottom = cycle.iterator(); itBottom.hasNext();) {
                Node<Element> bottom = (Node<Element>) itBottom.next();
                String bottomName = bottom.getKey();
                if (cycle.indexOf(top) != cycle.lastIndexOf(bottom) && topName.equals(bottomName)) {
                    return topName;
                }
            }
        }
        return null;
    }
}
