package org.cytetor.api.workflow;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * Listener interface for handling the mouse events. This listener is directly
 * attached to the {@link Workflow} UI component.
 * 
 */
public interface IWorkflowMouseListener extends EventListener {

  /**
   * This method is triggered on a left double click.
   * 
   * @param e
   *          the event which occured.
   */
  void handleLeftDoubleClick(MouseEvent e);

  /**
   * This method is triggered on a left click.
   * 
   * @param e
   *          the event which occured.
   */
  void handleLeftClick(MouseEvent e);

  /**
   * This method is triggered on a right double click.
   * 
   * @param e
   *          the event which occured.
   */
  void handleRightDoubleClick(MouseEvent e);

  /**
   * This method is triggered on a right click.
   * 
   * @param e
   *          the event which occured.
   */
  void handleRightClick(MouseEvent e);

  /**
   * Invoked when a mouse button has been pressed on a component.
   * 
   * @param e
   *          the mouse event.
   */
  void mousePressed(MouseEvent e);

  /**
   * Invoked when a mouse button has been released on a component.
   * 
   * @param e
   *          the mouse event.
   */
  void mouseReleased(MouseEvent e);

  /**
   * Invoked when the mouse has been moved on a component (with no
   * buttons down).
   * 
   * @param e
   *          the mouse event.
   */
  void mouseMoved(MouseEvent e);

  /**
   * Method for notifying the mouse listeners on a mouse dragged event.
   * 
   * @param pm
   *          previous mouse event
   * @param cm
   *          current mouse event
   */
  public void mouseDragged(MouseEvent pm, MouseEvent cm);

}
