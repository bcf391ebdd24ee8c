/*
 * Draws an event-handler pointcut inside an EBPBean2D as a column of method rows, or as an orange
 * "(undefined)" placeholder when the instance has no methods. The method list taken in the
 * constructor decides what is painted. With methods, the handler draws nothing itself and leaves
 * painting to its rows. Without methods, it draws a white rounded box, or the selection colour
 * when it is selected.
 */
package org.cytetor.weaver.ui.editor.schema.layer.ebp;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import org.cytetor.framework.aop.IContract;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonPointcut2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.TextComponent2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.Util2D;
import org.cytetor.weaver.ui.editor.schema.instance.MethodInstance;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.PCEventHandlerInstance;

public class EBPEventHandler2D extends CommonPointcut2D<PCEventHandlerInstance> {

	protected static final int childPadding = 1;
	protected static final Insets defaultTextInsets = new Insets(1, 2, 1, 2);

	protected final EBPBean2D parent;
	/**
	 * The method list read at construction; the constructor, paintComponent and paintSelection all
	 * choose their branch by whether it is empty.
	 */
	private final List<MethodInstance> methods;

	public EBPEventHandler2D(final CommonWorkflow workflow, final EBPBean2D parent, final PCEventHandlerInstance instance) {
		super(workflow, parent, instance);

		this.parent = parent;
		this.methods = instance.getMethodInstances();

		if (methods.isEmpty()) {
			final TextComponent2D undef = new TextComponent2D(workflow, "(undefined)");
			undef.setForeground(Color.orange);
			undef.setInsets(defaultTextInsets);
			undef.setLocation(this.x, this.y);
			this.add(undef);
			this.addChild(undef);
		} else {
			boolean firstMethod = true;
			// A one-pixel gap precedes every row but the first, and each row is placed at the
			// handler's current bottom edge.
			for (final MethodInstance method : methods) {
				if (!firstMethod) {
					this.height++;
				} else {
					firstMethod = false;
				}
				final EBPMethod2D method2D = new EBPMethod2D(workflow, this, method);
				method2D.setLocation(this.x, (int) getMaxY());
				this.add(method2D);
				this.addChild(method2D);
			}
		}
	}

	/**
	 * Offers the same actions as the AOP pointcut without the fields entry and without a
	 * remove-only branch for invalid instances. Edit is enabled only when the aspect definition
	 * has an edit value, and methods is enabled unless the method selection is NONE.
	 */
	public final Collection<Action> getActions() {
		final ActionListener actionListener = ((CommonWorkflow) workflow).getActionListener();
		final Collection<Action> actions = new ArrayList<Action>();

		final Action editAction = Actions.getAction("action.edit", actionListener);
		editAction.setEnabled(instance.getDef().getAspectDef().edit != null);
		actions.add(editAction);

		final Action methodsAction = Actions.getAction("action.methods", actionListener);
		methodsAction.setEnabled(instance.getDef().getAspectDef().getContract().getMethodSelection() != IContract.Selection.NONE);
		actions.add(methodsAction);

		actions.add(null);

		actions.add(Actions.getAction("action.properties", actionListener));
		actions.add(Actions.getAction(instance.isEnabled() ? "action.disable" : "action.enable", actionListener));

		actions.add(null);

		actions.add(Actions.getAction("action.remove", actionListener));

		actions.add(null);
		actions.add(Actions.getAction("action.help", actionListener));

		return actions;
	}

	@Override
	protected final void paintBackgroundFrame(final Graphics g) {
		// Draw nothing.
	}

	@Override
	protected final void paintComponent(final Graphics g) {
		// A selected handler leaves its fill to paintSelection.
		if (selected) {
			return;
		}

		// With methods present, the rows paint themselves, so only the placeholder gets the white
		// box.
		if (!methods.isEmpty()) {
			return;
		}

		g.setColor(Color.white);
		g.fillRoundRect(this.x, this.y, this.width, this.height, 5, 5);
	}

	@Override
	protected final void paintText(final Graphics g) {
	}

	@Override
	protected void paintSelection(final Graphics g) {
		// Only the placeholder shows a selection fill; a handler with methods draws no highlight
		// of its own.
		if (!methods.isEmpty()) {
			return;
		}
		g.setColor(Util2D.textSelectionBackground);
		g.fillRoundRect(this.x, this.y, this.width, this.height, 5, 5);
	}

}
