/*
 * Holds the selected components and keeps each one's selected flag in step with membership: adding
 * sets the flag, while removing or clearing unsets it. Each change sends a single
 * WorkflowSelectionModelEvent of type SELECTED or DESELECTED to every
 * IWorkflowSelectionModelListener through selectionChanged. Flags and the list are updated before
 * listeners are called, so listeners see the new state. The selection mode is only stored and
 * returned here.
 */
package org.cytetor.api.workflow;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

import org.cytetor.api.workflow.event.WorkflowSelectionModelEvent;

/**
 * Default implementation of the {@link IWorkflowSelectionModel} interface.
 * 
 */
public class DefaultWorkflowSelectionModel implements IWorkflowSelectionModel {

  protected final EventListenerList       listenerList = new EventListenerList();

  /**
   * Holds no duplicates, because add and addAll skip components already present.
   */
  private final List<IComponentSelectable> list;

  /**
   * Starts as SINGLE_SELECTION.
   */
  private int selectionMode = SINGLE_SELECTION;

  /**
   * Constructor of the class DefaultWorkflowSelectionModel.
   */
  public DefaultWorkflowSelectionModel() {
    list = new ArrayList<>();
  }

  protected final void notifyChange(final IComponentSelectable component,
      final int type) {
    selectionModelChanged(new WorkflowSelectionModelEvent(this, component, type));
  }

  protected final void notifyChange(final List<IComponentSelectable> component,
      final int type) {
    selectionModelChanged(new WorkflowSelectionModelEvent(this, component, type));
  }

  protected final void selectionModelChanged(final WorkflowSelectionModelEvent event) {

    final IWorkflowSelectionModelListener[] listeners = listenerList
        .getListeners(IWorkflowSelectionModelListener.class);
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].selectionChanged(event);
    }
  }

  @Override
  public final void add(final IComponentSelectable componentSelectable) {

    // A repeated add returns without touching the flag or sending an event.
    if (list.contains(componentSelectable)) {
      return;
    }

    componentSelectable.setSelected(true);
    list.add(componentSelectable);
    notifyChange(componentSelectable, WorkflowSelectionModelEvent.SELECTED);
  }

  @Override
  public final void remove(final IComponentSelectable componentSelectable) {
    // The flag is cleared and the event is sent even if the component was not selected.
    componentSelectable.setSelected(false);
    list.remove(componentSelectable);
    notifyChange(componentSelectable, WorkflowSelectionModelEvent.DESELECTED);
  }

  @Override
  public final void addAll(final List<IComponentSelectable> selectables) {
    // Components already present are skipped. The event still carries the whole argument list and
    // is sent even if nothing new was added or the list is empty.
    for (final IComponentSelectable selectable : selectables) {
      if (list.contains(selectable)) {
        continue;
      }
      selectable.setSelected(true);
      list.add(selectable);
    }
    notifyChange(selectables, WorkflowSelectionModelEvent.SELECTED);
  }

  @Override
  public final void removeAll(final List<IComponentSelectable> selectables) {
    for (final IComponentSelectable selectable : selectables) {
      selectable.setSelected(false);
      list.remove(selectable);
    }
    notifyChange(selectables, WorkflowSelectionModelEvent.DESELECTED);
  }

  @Override
  public final List<IComponentSelectable> list() {
    // A copy, so callers can iterate it while the selection changes underneath.
    return new ArrayList<>(list);
  }

  @Override
  public final void setSelectionMode(final int selectionMode) {
    this.selectionMode = selectionMode;
  }

  @Override
  public final int getSelectionMode() {
    return selectionMode;
  }

  @Override
  public final boolean contains(final IComponentSelectable componentSelectable) {
    return list.contains(componentSelectable);
  }

  @Override
  public final void clear() {

    // Flags are cleared first, then the snapshot is taken, so the DESELECTED event lists every
    // component that was selected.
    for (final IComponentSelectable component : list) {
      component.setSelected(false);
    }

    final List<IComponentSelectable> oldList = list();
    list.clear();
    notifyChange(oldList, WorkflowSelectionModelEvent.DESELECTED);
  }

  @Override
  public boolean isEmpty() {
    return list.isEmpty();
  }

  @Override
  public int getSize() {
    return list.size();
  }

  @Override
  public final void addListener(final IWorkflowSelectionModelListener listener) {
    listenerList.add(IWorkflowSelectionModelListener.class, listener);
  }

  @Override
  public final void removeListener(
      final IWorkflowSelectionModelListener listener) {
    listenerList.remove(IWorkflowSelectionModelListener.class, listener);
  }

}
