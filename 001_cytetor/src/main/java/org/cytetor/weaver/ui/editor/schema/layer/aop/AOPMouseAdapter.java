/*
 * Routes mouse events on the AOP layer of the workflow editor. A left double-click opens an editor
 * for the bean or pointcut under the cursor, and a right-click shows a popup menu of the actions
 * for the current selection. All other events are ignored. One popup menu is created with the
 * adapter and reused for every right-click.
 */
package org.cytetor.weaver.ui.editor.schema.layer.aop;

import java.awt.event.MouseEvent;

import org.cytetor.api.workflow.IWorkflowMouseListener;
import org.cytetor.weaver.ui.editor.schema.common.CommonPopupMenu;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonBean2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonPointcut2D;

public class AOPMouseAdapter implements IWorkflowMouseListener {

	/**
	 * The editor canvas this adapter serves; it is used for hit-testing, for reading the selection
	 * and as the parent of the popup.
	 */
	protected final CommonWorkflow workflow;

	protected final CommonPopupMenu popupMenu;

	public AOPMouseAdapter(final CommonWorkflow workflow) {
		this.workflow = workflow;
		this.popupMenu = new CommonPopupMenu();
	}

	public final void handleLeftClick(final MouseEvent anEvent) {
		// Ignore.
	}

	/**
	 * A click on empty space finds no component and returns. A pointcut opens its parameter
	 * editor, or its property editor when Shift is held; any other bean opens its property editor.
	 */
	public final void handleLeftDoubleClick(final MouseEvent anEvent) {
		final CommonBean2D<?> component = workflow
				.getComponent2DAt(anEvent.getPoint(), CommonBean2D.class);
		if (component == null) {
			return;
		}

		if (component instanceof CommonPointcut2D) {
			if (anEvent.isShiftDown()) {
				component.editProperties();
			} else {
				((CommonPointcut2D<?>) component).editParameters();
			}
		} else {
			component.editProperties();
		}
	}

	public final void handleRightClick(final MouseEvent anEvent) {
		// The menu is reconfigured before each show so that it offers the actions of the current
		// selection, not those of an earlier one. The click coordinates are used as given,
		// relative to the workflow.
		this.popupMenu.configureFor(workflow.getSelectionActions());
		this.popupMenu.show(workflow, anEvent.getX(), anEvent.getY());
	}

	public final void handleRightDoubleClick(final MouseEvent anEvent) {
		// Nothing to do.
	}

	public final void mouseDragged(final MouseEvent pm, final MouseEvent cm) {
		// Nothing to do.
	}

	public final void mouseMoved(final MouseEvent anEvent) {
		// Nothing to do.
	}

	public final void mousePressed(final MouseEvent anEvent) {
		// Nothing to do.
	}

	public final void mouseReleased(final MouseEvent anEvent) {
		// Nothing to do.
	}

}
