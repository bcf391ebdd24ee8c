/*
 * Turns mouse presses into selection changes on the Workflow and drags into moves of the selected
 * components. A press with Ctrl held sets the selection at the point to the opposite of its
 * current state. A plain press on an unselected spot clears the selection and then selects at that
 * point, while a plain press on a selected spot leaves the selection alone so a following drag
 * moves the whole group. The click handlers do nothing.
 */
package org.cytetor.api.workflow;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.cytetor.api.workflow.util.WorkflowUtil;

/**
 * Default implementation of the {@link IWorkflowMouseListener} interface.
 * 
 */
public class DefaultWorkflowMouseListener implements IWorkflowMouseListener {

  private final Workflow workflow;

  /**
   * Constructor of the class <code>DefaultWorkflowMouseListener</code>.
   * 
   * @param workflow
   *          the workflow for which the mouse is handled.
   */
  public DefaultWorkflowMouseListener(final Workflow workflow) {
    this.workflow = workflow;
  }

  @Override
  public void handleLeftDoubleClick(final MouseEvent e) { /* Nothing */}

  @Override
  public void handleLeftClick(final MouseEvent e) { /* Nothing */}

  @Override
  public void handleRightDoubleClick(final MouseEvent e) { /* Nothing */}

  @Override
  public void handleRightClick(final MouseEvent e) { /* Nothing */

  }

  @Override
  public final void mousePressed(final MouseEvent e) {

    final Point origin = e.getPoint();
    if (e.isControlDown()) {
      final boolean selected = workflow.isComponent2DSelectedAt(origin);
      workflow.setSelectedAt(origin, !selected);
    } else {
      // Keeping an existing multi-selection here is what allows several selected components to be
      // dragged together.
      if (!workflow.isComponent2DSelectedAt(origin)) {
        workflow.clearSelection();
        workflow.setSelectedAt(origin, true);
      }
    }
  }

  @Override
  public final void mouseReleased(final MouseEvent e) { /* Nothing */}

  @Override
  public final void mouseMoved(final MouseEvent e) { /* Nothing */}

  @Override
  public final void mouseDragged(final MouseEvent pm, final MouseEvent cm) {

    // Drags that start with Ctrl held are ignored, so a toggling press is not followed by a move.
    if (pm.isControlDown()) {
      return;
    }
    final Point p = pm.getPoint();
    final Point point = cm.getPoint();

    // For example, a previous point of (100,50) and a current point of (112,47) give dx 12 and dy
    // -3.
    final int dx = point.x - p.x;
    final int dy = point.y - p.y;

    // Grows to the union of the moved components' bounds. For example, (0,0,40,40) and
    // (60,10,40,40) give (0,0,100,50), which is then scrolled into view.
    Rectangle bounds = null;
    for (final IComponentSelectable component : workflow.getSelectionModel()
        .list()) {
      if (WorkflowUtil.isMovable(component)) {
        component.translate(dx, dy);

        if (bounds == null) {
          bounds = component.getBounds();
        } else {
          bounds = bounds.union(component.getBounds());
        }
      }
    }
    if (bounds != null) {
      workflow.scrollRectToVisible(bounds);
    }
    // Called even when no component was moved.
    workflow.modelChanged();
  }
}
