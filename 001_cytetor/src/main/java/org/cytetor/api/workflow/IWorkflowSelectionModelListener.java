package org.cytetor.api.workflow;

import java.util.EventListener;

import org.cytetor.api.workflow.event.WorkflowSelectionModelEvent;

/**
 * Listener interface for handling the selection events which should be
 * notified to listeners interested in these events.
 * 
 */
public interface IWorkflowSelectionModelListener extends EventListener {

  /**
   * This method gets called if the current selection changes.
   * 
   * @param event
   *          the event which occured.
   */
  void selectionChanged(WorkflowSelectionModelEvent event);

}
