package org.cytetor.api.workflow.util;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.cytetor.api.workflow.IComponent;
import org.cytetor.api.workflow.IWorkflowModel;
import org.cytetor.api.workflow.annotations.Movable;

/**
 * Static helpers for component hierarchies.
 */
public class WorkflowUtil {

    /**
     * Check if Component can be moved by the user
     * 
     * @param component
     *            The Component
     * @return true if the component has the annotation set to true
     */
    public final static boolean isMovable(IComponent component) {
        if (component == null)
            return false;
        Movable m = component.getClass().getAnnotation(Movable.class);
        // A null component or a class without @Movable counts as not movable.
        return m != null && m.value();
    }

    /**
     * Deep the list of components
     * 
     * @param model
     *            The model
     * @return the list of children, including component added in the
     *         hierarchy. Objects are added before any children.
     */
    public final static List<IComponent> deepList(IWorkflowModel model) {
        List<IComponent> list = new ArrayList<IComponent>();
        // The model itself is not included, only its top-level components and their descendants.
        for (IComponent child : model.list())
            list.addAll(deepList(child));
        return list;
    }

    /**
     * Deep the list of components
     * 
     * @param model
     *            The model
     * @return the list of children, including component added in the
     *         hierarchy. Objects are added before any children.
     */
    public final static List<IComponent> deepList(IComponent model) {
        List<IComponent> list = new ArrayList<IComponent>();
        // Pre-order depth first: A with children B (child C) and D gives [A, B, C, D]. A cycle
        // through getChildren never ends.
        list.add(model);
        for (IComponent child : model.getChildren())
            list.addAll(deepList(child));
        return list;
    }

    /**
     * Return all children component of the specified kind
     * 
     * @param model
     *            The model
     * @param c
     *            the class
     * @return List of direct children that match the class
     */
    public final static <T extends IComponent> Collection<T> getChildren(
            IComponent model, Class<T> c) {
        List<T> list = new ArrayList<T>();
        for (IComponent child : model.getChildren()) {
            // Only direct children are checked. isInstance is false for null, so null entries are
            // skipped.
            if (c.isInstance(child))
                list.add(c.cast(child));
        }
        return list;

    }

    /**
     * Find the first component of the specified class in hierarchy
     * 
     * @param component
     * @param kind
     * @return the component or null
     */
    public static final <T extends IComponent> T findInHierarchy(
            IComponent component, Class<T> kind) {
        // The component itself is tested first, then each parent up to the root. A null start
        // returns null.
        while (component != null) {
            if (kind.isInstance(component))
                return kind.cast(component);
            component = component.getParent();
        }
        return null;
    }

    /**
     * Compute the <code>Rectangle</code> which cover all contained children
     * 
     * @param parentComponent
     *            The component to analyze (with potential children)
     * @return Rectangle which cover all children sharing the same parent
     */
    public static final <T extends IComponent> Rectangle deepBounds(
            T parentComponent) {
        // add grows the rectangle returned by getBounds in place. The result covers the parent and
        // every descendant, not only the children.
        Rectangle r = parentComponent.getBounds();
        for (IComponent c : parentComponent.getChildren())
            r.add(deepBounds(c));
        return r;
    }

    /**
     * @param list
     *            The list
     * @return the maximum width
     */
    public static final <T extends IComponent> int maxWidth(Collection<T> list) {
        // An empty collection yields 0.
        int ret = 0;
        for (IComponent m : list) {
            ret = Math.max(ret, m.getBounds().width);
        }
        return ret;
    }

    /**
     * @param list
     *            The list
     * @return the maximum height
     */
    public static final int maxHeight(Collection<IComponent> list) {
        // Unlike maxWidth, this takes exactly Collection<IComponent>, so a collection typed with a
        // subtype must be converted first.
        int ret = 0;
        for (IComponent m : list) {
            ret = Math.max(ret, m.getBounds().height);
        }
        return ret;
    }

}
