package org.cytetor.api.workflow;

import java.util.EventListener;

import org.cytetor.api.workflow.event.WorkflowModelEvent;

/**
 * This interface contains a listener interface for all model modifications
 * which should be notified to all interested listeners.
 * 
 */
public interface IWorkflowModelListener extends EventListener {

  /**
   * This method gets called on the insertion of a workflow component.
   * 
   * @param event
   *          the event describing the modification.
   */
  void componentAdded(WorkflowModelEvent event);

  /**
   * This method gets called on the update of a workflow component.
   * 
   * @param event
   *          the event describing the modification.
   */
  void componentUpdated(WorkflowModelEvent event);

  /**
   * This method gets called on the deletion of a workflow component.
   * 
   * @param event
   *          the event describing the modification.
   */
  void componentRemoved(WorkflowModelEvent event);

}
