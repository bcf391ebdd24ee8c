package org.cytetor.api.workflow.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import org.cytetor.api.workflow.IComponentSelectable;
import org.cytetor.api.workflow.IWorkflowSelectionModel;

/**
 * <code>WorkflowSelectionModelEvent</code> carries information about changes to
 * an <code>IWorkflowSelectionModel</code>. This information includes the
 * selection type, the <code>IWorkflowSelectionModel</code> object that changed,
 * and the list of components that were deselected or selected.<br/>
 * A <code>IWorkflowSelectionModel</code> object contains a list of the currently
 * selected components.
 */
public class WorkflowSelectionModelEvent extends EventObject {

    private static final long serialVersionUID = -8172445268199865412L;

    /**
     * SELECTED is 0 and DESELECTED is -1. The constructors do not check type, so callers should
     * compare against these constants.
     */
    public static final int DESELECTED = -1;
    public static final int SELECTED = 0;

    private final List<IComponentSelectable> list;
    private final int type;

    /**
     * Build a new event from component
     * 
     * @param source
     *            The source of the event
     * @param component
     *            The component
     * @param type
     *            The type such as {@link #SELECTED}
     */
    public WorkflowSelectionModelEvent(IWorkflowSelectionModel source,
            IComponentSelectable component, int type) {
        // The single component is wrapped in an immutable one-element list.
        this(source, Collections.singletonList(component), type);
    }

    /**
     * Build a new event from component
     * 
     * @param source
     *            The source of the event
     * @param components
     *            The components
     * @param type
     *            The type such as {@link #SELECTED}
     */
    public WorkflowSelectionModelEvent(IWorkflowSelectionModel source,
            List<IComponentSelectable> components, int type) {
        super(source);
        // The caller's list is stored without copying. Changes the caller makes afterwards appear
        // in later getComponents() and toString() calls.
        this.list = components;
        this.type = type;
    }

    @Override
    public IWorkflowSelectionModel getSource() {
        return (IWorkflowSelectionModel) super.getSource();
    }

    /**
     * @return Returns the components.
     */
    public final List<IComponentSelectable> getComponents() {
        // Returns a fresh copy on each call, so callers may modify the result without affecting
        // the event or other listeners.
        return new ArrayList<IComponentSelectable>(this.list);
    }

    /**
     * @return Returns the type.
     */
    public final int getType() {
        return this.type;
    }

    @Override
    public String toString() {
        // Prints the stored list itself, not a copy.
        return getClass().getName() + "[source=" + this.source + ", type="
                + this.type + ", list=" + this.list + "]";
    }

}
