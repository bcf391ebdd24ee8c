/*
 * Turns mouse gestures on the EBP layer into edits. A double-click opens an editor, a right-click
 * shows the selection's actions in a popup, and press, drag and release draw a link. A press on an
 * output remembers it as the start. Each drag redraws the temporary line, picks the linkable under
 * the pointer as the end, and shows a hand cursor when that pair would be a valid link. A release
 * creates the link if it is valid, then always resets the cursor, both ends and the temporary
 * line.
 */
package org.cytetor.weaver.ui.editor.schema.layer.ebp;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import org.cytetor.api.workflow.IComponentLinkable;
import org.cytetor.api.workflow.IWorkflowMouseListener;
import org.cytetor.weaver.ui.editor.schema.common.CommonPopupMenu;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonBean2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonPointcut2D;

public class EBPMouseAdapter
	implements IWorkflowMouseListener
{
	protected final EBPLayer2D workflow;
	protected final CommonPopupMenu popupMenu;
	protected IComponentLinkable startLinkable;
	protected IComponentLinkable endLinkable;

	public EBPMouseAdapter(EBPLayer2D workflow) {
		this.workflow  = workflow;
		this.popupMenu = new CommonPopupMenu();
	}

	public final void handleLeftClick(MouseEvent me) {
		// nothing
	}

	public final void handleLeftDoubleClick(MouseEvent me) {
		// Methods are checked before beans, so a double-click on a method inside a bean edits the
		// method.
		EBPMethod2D method2D = workflow.getComponent2DAt(me.getPoint(), EBPMethod2D.class);
		if (method2D != null) {
			method2D.editMethod();
			return;
		}
		
		CommonBean2D bean2D = workflow.getComponent2DAt(me.getPoint(), CommonBean2D.class);
		if (bean2D == null) return;
		
		// On a pointcut, a shift double-click edits properties and a plain double-click edits
		// parameters; any other bean edits its properties.
		if(bean2D instanceof CommonPointcut2D){
			if(me.isShiftDown()){
				bean2D.editProperties();
			}else{
				((CommonPointcut2D<?>)bean2D).editParameters();
			}
		}
		else{
			bean2D.editProperties();
		}
	}

	public final void handleRightClick(MouseEvent me) {
		popupMenu.configureFor(workflow.getSelectionActions());
		popupMenu.show(workflow, me.getX(), me.getY());
	}

	public final void handleRightDoubleClick(MouseEvent me) {
		// nothing
	}

	public final void mouseDragged(MouseEvent start, MouseEvent current) {
		// A drag that did not start on an output does nothing.
		if (startLinkable != null) {

			Point startPoint = startLinkable.getLinkAnchor();
			Point currentPoint = current.getPoint();

			workflow.setTempLink(startPoint, current.getPoint());

			// May be null or any linkable component; isValidLink decides whether it can be used.
			endLinkable = workflow.getComponent2DAt(currentPoint, IComponentLinkable.class);

			int cursor = workflow.isValidLink(startLinkable, endLinkable)
				? Cursor.HAND_CURSOR
				: Cursor.DEFAULT_CURSOR;
			workflow.setCursor(Cursor.getPredefinedCursor(cursor));
		}
	}

	public final void mouseMoved(MouseEvent me) {
		// nothing
	}

	public final void mousePressed(MouseEvent me) {
		// Null when the press is not on an output, which disables linking for this gesture.
		startLinkable = workflow.getComponent2DAt(me.getPoint(), EBPOutput2D.class);
	}

	public final void mouseReleased(MouseEvent me) {
		// Uses the end found by the last drag event, so a release without any drag leaves
		// endLinkable null and creates nothing.
		if (workflow.isValidLink(startLinkable, endLinkable)) {
			workflow.createLink(startLinkable, endLinkable);
		}

		workflow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// Clearing both ends keeps a stale end from leaking into the next gesture.
		startLinkable = endLinkable = null;
		workflow.setTempLink(null, null);
	}
}
