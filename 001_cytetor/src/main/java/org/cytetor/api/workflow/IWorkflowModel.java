package org.cytetor.api.workflow;

import java.util.List;

/**
 * This interface is responsible for maintaining a collection of
 * {@link IComponent} entities. Each change on the model should be notified
 * to the registered {@link IWorkflowModelListener} objects interested in a
 * change on the model.
 * 
 */
public interface IWorkflowModel {

  /**
   * Gets the list of all components which are maintained by the model.
   * 
   * @return the list of all components which are maintained by the model.
   */
  List<IComponent> list();

  /**
   * Checks if the model is empty.
   * 
   * @return <code>true</code> if the model is empty; <code>false</code>
   *         otherwise.
   */
  boolean isEmpty();

  /**
   * Gets the size of the entity collection stored inside the model.
   * 
   * @return the size of the entity collection stored inside the model.
   */
  int getSize();

  /**
   * Clears the model.
   */
  void clear();

  /**
   * Adds a single component to the model.
   * 
   * @param component
   *          the component to be added.
   */
  void add(IComponent component);

  /**
   * Removes a single component from the model.
   * 
   * @param component
   *          the component to be removed.
   */
  void remove(IComponent component);

  /**
   * Adds a list of components to the model.
   * 
   * @param component
   *          the list of components to be added.
   */
  void addAll(List<IComponent> component);

  /**
   * Removes a list of components from the model.
   * 
   * @param component
   *          the list of components to be removed.
   */
  void removeAll(List<IComponent> component);

  /**
   * Replaces a component and notifies the listeners. If the workflow
   * model should be cleared, then the method {@link #clear()} should be used
   * instead.
   * 
   * @param oldComponent
   *          the component to be replaced.
   * @param newComponent
   *          the new component for which will be inserted instead.
   */
  void set(IComponent oldComponent, IComponent newComponent);

  /**
   * Adds a {@link IWorkflowModelListener} object to the set of registered
   * listeners.
   * 
   * @param listener
   *          the listener to be added.
   */
  void addListener(IWorkflowModelListener listener);

  /**
   * Removes a {@link IWorkflowModelListener} object from the set of
   * registered listeners.
   * 
   * @param listener
   *          the listener to be removed.
   */
  void removeListener(IWorkflowModelListener listener);

  /**
   * Gets the entity which is located at the specified position.
   * 
   * @param x
   *          the x position.
   * @param y
   *          the y position.
   * @return the entity which is located at the specified position or
   *         <code>null</code> if no such entity exists.
   */
  public IComponent findComponentAt(int x, int y);

  /**
   * Gets the entity of the specific class which is located at the specified
   * position.
   * 
   * @param x
   *          the x position.
   * @param y
   *          the y position.
   * @param clazz
   *          the class of the component to look for.
   * @return the entity which is located at the specified position or
   *         <code>null</code> if no such entity exists.
   */
  public <T extends IComponent> T findComponentAt(int x, int y, Class<T> clazz);
}
