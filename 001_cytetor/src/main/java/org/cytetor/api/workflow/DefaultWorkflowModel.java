/*
 * Keeps an ordered list of top-level components and reports each change to the registered
 * IWorkflowModelListener objects. Each event carries either one component or a list, plus a type
 * constant that modelChanged maps to componentAdded, componentUpdated or componentRemoved. Every
 * mutating method changes the list first and notifies afterwards, so listeners see the new state.
 * Hit tests walk the list in order and delegate to each component's own getComponentAt.
 */
package org.cytetor.api.workflow;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

import org.cytetor.api.workflow.event.WorkflowModelEvent;

/**
 * Default implementation of the {@link IWorkflowModel} interface.
 * 
 */
public class DefaultWorkflowModel implements IWorkflowModel {

  /**
   * getListeners returns an array, so the dispatch loop works on the listeners registered when it
   * started.
   */
  protected final EventListenerList listenerList = new EventListenerList();

  private final List<IComponent>    list         = new ArrayList<>();

  protected final void notifyChange(final IComponent component, final int type) {
    modelChanged(new WorkflowModelEvent(this, component, type));
  }

  protected final void notifyChange(final List<IComponent> component,
      final int type) {
    modelChanged(new WorkflowModelEvent(this, component, type));
  }

  protected final void modelChanged(final WorkflowModelEvent event) {

    // A type matching none of the three constants reaches no listener.
    for (final IWorkflowModelListener listener : listenerList
        .getListeners(IWorkflowModelListener.class)) {
      final int type = event.getType();
      if (type == WorkflowModelEvent.COMPONENT_ADDED) {
        listener.componentAdded(event);
      } else if (type == WorkflowModelEvent.COMPONENT_UPDATED) {
        listener.componentUpdated(event);
      } else if (type == WorkflowModelEvent.COMPONENT_REMOVED) {
        listener.componentRemoved(event);
      }
    }
  }

  @Override
  public final List<IComponent> list() {
    // Returns a copy, so changes a caller makes to the result leave the model untouched.
    return new ArrayList<>(list);
  }

  @Override
  public final boolean isEmpty() {
    return list.isEmpty();
  }

  @Override
  public final int getSize() {
    return list.size();
  }

  @Override
  public final void clear() {
    // The snapshot is taken before clearing so the removal event still carries the removed
    // components. On an empty model the event is still sent, with an empty list.
    final List<IComponent> oldList = list();
    list.clear();
    notifyChange(oldList, WorkflowModelEvent.COMPONENT_REMOVED);
  }

  @Override
  public final void add(final IComponent component) {
    list.add(component);
    notifyChange(component, WorkflowModelEvent.COMPONENT_ADDED);
  }

  @Override
  public final void remove(final IComponent component) {
    // The removal event is sent whether or not the component was in the list.
    list.remove(component);
    notifyChange(component, WorkflowModelEvent.COMPONENT_REMOVED);
  }

  @Override
  public final void addAll(final List<IComponent> selectables) {
    list.addAll(selectables);
    // The event carries the caller's list itself, not a copy.
    notifyChange(selectables, WorkflowModelEvent.COMPONENT_ADDED);
  }

  @Override
  public final void removeAll(final List<IComponent> selectables) {
    list.removeAll(selectables);
    notifyChange(selectables, WorkflowModelEvent.COMPONENT_REMOVED);
  }

  @Override
  public final void set(final IComponent oldComponent,
      final IComponent newComponent) {
    // If oldComponent is absent, indexOf returns -1 and List.set throws IndexOutOfBoundsException
    // before any listener is notified. Only the new component goes into the update event.
    final int index = list.indexOf(oldComponent);
    list.set(index, newComponent);
    notifyChange(newComponent, WorkflowModelEvent.COMPONENT_UPDATED);
  }

  @Override
  public final IComponent findComponentAt(final int x, final int y) {
    // The first top-level component, in list order, whose subtree contains the point wins. Null is
    // returned if none does.
    for (final IComponent component : list) {
      final IComponent result = component.getComponentAt(x, y);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  @Override
  public final <T extends IComponent> T findComponentAt(final int x,
      final int y, final Class<T> clazz) {
    for (final IComponent component : list) {
      final IComponent result = component.getComponentAt(x, y, clazz);
      if (result != null) {
        return (T) result;
      }
    }
    return null;
  }

  @Override
  public final void addListener(final IWorkflowModelListener listener) {
    listenerList.add(IWorkflowModelListener.class, listener);
  }

  @Override
  public final void removeListener(final IWorkflowModelListener listener) {
    listenerList.remove(IWorkflowModelListener.class, listener);
  }

}
