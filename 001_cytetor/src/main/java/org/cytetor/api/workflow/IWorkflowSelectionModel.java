package org.cytetor.api.workflow;

import java.util.List;

/**
 * This interface keeps track about the current selections in the
 * {@link Workflow}.
 * 
 */
public interface IWorkflowSelectionModel {

  /**
   * Avoids multiple selections.
   */
  public static final int SINGLE_SELECTION   = 0;
  /**
   * Allows multiple selections.
   */
  public static final int MULTIPLE_SELECTION = 1;

  /**
   * Adds a selectable component to the selectable list. This also sets the
   * selected flag of the component.
   * 
   * @param componentSelectable
   *          the component to be added.
   */
  void add(IComponentSelectable componentSelectable);

  /**
   * Removes a selectable component from the selectable list. This also
   * removes the selected flag of the component.
   * 
   * @param componentSelectable
   *          the component to be removed.
   */
  void remove(IComponentSelectable componentSelectable);

  /**
   * Adds a list of selectable components to the selectable list. This also
   * sets the selected flag of the components.
   * 
   * @param selectables
   *          the list of components to be added.
   */
  void addAll(List<IComponentSelectable> selectables);

  /**
   * Removes a list of selectable components from the selectable list. This
   * also removes the selected flag of the component.
   * 
   * @param selectables
   *          the list of components to be removed.
   */
  void removeAll(List<IComponentSelectable> selectables);

  /**
   * Gets the selected components.
   * 
   * @return the selected components.
   */
  List<IComponentSelectable> list();

  /**
   * Sets the selection mode
   * 
   * @param selectionMode
   *          the selection mode to be set.
   * @see #SINGLE_SELECTION
   * @see #MULTIPLE_SELECTION
   */
  void setSelectionMode(int selectionMode);

  /**
   * Gets the current selection mode.
   * 
   * @return the current selection mode.
   * @see #SINGLE_SELECTION
   * @see #MULTIPLE_SELECTION
   */
  int getSelectionMode();

  /**
   * Checks if the selection contains the specified component.
   * 
   * @param componentSelectable
   *          the component.
   * @return <code>true</code> if the selection contains the specified
   *         component; <code>false</code> otherwise.
   */
  boolean contains(IComponentSelectable componentSelectable);

  /**
   * Removes all selection and notifies the listeners.
   */
  void clear();

  /**
   * Checks if the selection is empty.
   * 
   * @return <code>true</code> if the selection is empty; <code>false</code>
   *         otherwise.
   */
  boolean isEmpty();

  /**
   * Gets the size of the selection collection kept inside the model.
   * 
   * @return the size of the selection collection kept inside the model.
   */
  int getSize();

  /**
   * Adds a {@link IWorkflowSelectionModelListener} object to the set of
   * registered listeners which will be notified and triggered on each change
   * on the entity collection stored inside the model.
   * 
   * @param listener
   *          the listener to be added.
   */
  void addListener(IWorkflowSelectionModelListener listener);

  /**
   * Removes a {@link IWorkflowSelectionModelListener} object from the set of
   * registered listeners which will be notified and triggered on each change
   * on the entity collection stored inside the model.
   * 
   * @param listener
   *          the listener to be removed.
   */
  void removeListener(IWorkflowSelectionModelListener listener);
}
