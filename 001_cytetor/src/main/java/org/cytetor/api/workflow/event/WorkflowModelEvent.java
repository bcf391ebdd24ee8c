package org.cytetor.api.workflow.event;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import org.cytetor.api.workflow.IComponent;
import org.cytetor.api.workflow.IWorkflowModel;

/**
 * Event object for propagate changes to a model {@link IWorkflowModel}
 * {@link IComponent}s can be attached to this object for annotating the
 * change and interacting between listeners.<br/>
 * You only find in this event the type of the change
 * ({@link WorkflowModelEvent#getType()}), on which components the change occurs
 * and optionally for force an update ({@link #COMPONENT_UPDATED}):
 * <ul>
 * <li>{@link IComponent} added</li>
 * <li>{@link IComponent} updated</li>
 * <li>{@link IComponent} removed</li>
 * </ul>
 *
 */
public class WorkflowModelEvent extends EventObject {

    private static final long serialVersionUID = -2511962365847843839L;

    /**
     * Indicates <code>IComponent</code> has been updated
     */
    public static final int COMPONENT_UPDATED = 0;

    /**
     * Indicates <code>IComponent</code> has been added
     */
    public static final int COMPONENT_ADDED = 1;

    /**
     * Indicates <code>IComponent</code> has been deleted
     */
    public static final int COMPONENT_REMOVED = -1;

    private final List<IComponent> components;

    /**
     * Any int is accepted. Only COMPONENT_ADDED (1), COMPONENT_UPDATED (0) and COMPONENT_REMOVED
     * (-1) have a meaning here, so compare against the constants.
     */
    private final int type;

    /**
     * Creates a new instance of the object with {@link #COMPONENT_UPDATED}
     * type and with no given <code>IComponent</code>.
     * 
     * @param source
     *            the model that fired the event
     */
    public WorkflowModelEvent(IWorkflowModel source) {
        // Passes a null component, so getComponents() returns a one-element list holding null, not
        // an empty list.
        this(source, (IComponent) null, COMPONENT_UPDATED);
    }

    /**
     * Creates a new instance of the object. Calls
     * {@link WorkflowModelEvent#WorkflowModelEvent(IWorkflowModel, List, int)}.
     * 
     * @param source
     *            the object that fired the event
     * @param component
     *            {@link IComponent} affected by the change
     * @param type
     *            the type changes
     * 
     * @see #WorkflowModelEvent(IWorkflowModel, List, int)
     */
    public WorkflowModelEvent(IWorkflowModel source, IComponent component,
            int type) {
        // The single component is wrapped in an immutable one-element list; listeners cannot add
        // to or remove from it.
        this(source, Collections.singletonList(component), type);
    }

    /**
     * Creates a new instance of the object.
     * 
     * @param source
     *            the object that fired the event
     * @param components
     *            {@link IComponent}s affected by the change
     * @param type
     *            the type of change
     */
    public WorkflowModelEvent(IWorkflowModel source,
            List<IComponent> components, int type) {
        super(source);
        // The list is kept as given and getComponents() returns this same instance, so later
        // changes by the caller show up in the event.
        this.components = components;
        this.type = type;
    }

    /**
     * Returns the model that fires the event
     * 
     * @return the model that fires the event
     */
    @Override
    public final IWorkflowModel getSource() {
        // Every constructor takes an IWorkflowModel as source, so this cast always matches what
        // was passed in.
        return (IWorkflowModel) this.source;
    }

    /**
     * Returns a list of {@link IComponent} affected by the change
     * 
     * @return a list of {@link IComponent} affected by the change
     */
    public final List<IComponent> getComponents() {
        return this.components;
    }

    /**
     * Returns the type of change : added, updated or removed
     * 
     * @return the type of change: {@link #COMPONENT_ADDED},
     *         {@link #COMPONENT_UPDATED} or {@link #COMPONENT_REMOVED}
     * @see #COMPONENT_UPDATED
     * @see #COMPONENT_ADDED
     * @see #COMPONENT_REMOVED
     */
    public final int getType() {
        return this.type;
    }

}
