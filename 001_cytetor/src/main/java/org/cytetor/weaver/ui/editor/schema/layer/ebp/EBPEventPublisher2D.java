/*
 * Draws an event-publisher pointcut as a vertical stack of output boxes, one for each output of
 * its instance, or as a single orange "(no output)" label when it has none. The constructor stacks
 * the children top to bottom, placing each one at the current lower edge. It also records each
 * output box by name in outpMap, so getOutput can later resolve the source end of a link. setSize
 * stretches every child to the new width, and the paint methods fill a background or a selection
 * only in the no-output case, leaving the drawing to the children otherwise.
 */
package org.cytetor.weaver.ui.editor.schema.layer.ebp;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

import org.cytetor.api.workflow.AbstractComponent;
import org.cytetor.api.workflow.IComponentLinkable;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonPointcut2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.TextComponent2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.Util2D;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.OutputInstance;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.PCEventPublisherInstance;

public class EBPEventPublisher2D
	extends CommonPointcut2D<PCEventPublisherInstance>
{
	/**
	 * Vertical gap added between consecutive output boxes, never before the first one.
	 */
	protected static final int childPadding = 1;
	protected static final Insets defaultTextInsets = new Insets(1, 2, 1, 2);
	
	/**
	 * Keyed by output name, so if two outputs share a name, the later box replaces the earlier one
	 * and getOutput finds only the last.
	 */
	protected final Map<String, EBPOutput2D> outpMap = new HashMap<String, EBPOutput2D>();
	
	public EBPEventPublisher2D(
		CommonWorkflow workflow,
		EBPBean2D parent,
		PCEventPublisherInstance instance)
	{
		super(workflow, parent, instance);
		
		Collection<OutputInstance> outps = instance.getOutputs();
		if (outps.isEmpty()) {
			TextComponent2D lbl2D = new TextComponent2D(workflow, "(no output)");
			lbl2D.setForeground(Color.orange);
			lbl2D.setInsets(defaultTextInsets);
			lbl2D.setLocation(x, y);
			add(lbl2D);
			addChild(lbl2D);
		}
		else {
			boolean first = true;
			for (OutputInstance outp : outps) {
				if (!first) {
					// Adding the padding to height before placing the next box moves getMaxY, and
					// so that box, down by one pixel.
					height += childPadding;
				} else {
					first = false;
				}
				EBPOutput2D outp2D = new EBPOutput2D(workflow, this, outp);
				// Each box goes at the current lower edge, so the iteration order of getOutputs
				// decides the vertical order on screen.
				outp2D.setLocation(x, (int)this.getMaxY());
				add(outp2D);
				addChild(outp2D);
				
				outpMap.put(outp.getName(), outp2D);
			}
		}
	}
	
	/**
	 * Returns null when no output box of that name was created.
	 */
	protected final IComponentLinkable getOutput(String name) {
		return outpMap.get(name);
	}
	
	public void setSize(int width, int height) {
		super.setSize(width, height);
		
		// Children keep their own heights and take only the new width, so every box spans the
		// publisher's full width.
		for (AbstractComponent c : getChildren(AbstractComponent.class)) {
			c.setSize(width, c.height);
		}
	}

	public Collection<Action> getActions() {
		ActionListener al = ((CommonWorkflow)workflow).getActionListener();
		
		Collection<Action> actions = new ArrayList<Action>();
		Action action;
		
		action = Actions.getAction("action.edit", al);
		// Edit is offered but greyed out unless the aspect definition supplies an edit.
		action.setEnabled(this.instance.getDef().getAspectDef().edit != null);
		actions.add(action);
		
		// Null entries sit between groups of actions in the returned list.
		actions.add(null);
		
		actions.add(Actions.getAction("action.properties", al));
		// Offers the opposite of the instance's current enabled state.
		actions.add(Actions.getAction(this.instance.isEnabled() ? "action.disable" : "action.enable", al));

		actions.add(null);

		actions.add(Actions.getAction("action.remove", al));

		actions.add(null);
		
		actions.add(Actions.getAction("action.help", al));
		
		return actions;
	}

	
	
	protected void paintBackgroundFrame(Graphics g) {
		// nothing
	}

	protected final void paintComponent(Graphics g) {
		// The white fill is drawn only when the component is not selected and has no outputs;
		// otherwise the child boxes cover the area.
		if (selected) return;
		if (!this.instance.getOutputs().isEmpty()) return;
		
		g.setColor(Color.white);
		g.fillRoundRect(x, y, width, height, 5, 5);
	}

	protected final void paintText(Graphics g) {
		// done in child
	}

	protected void paintSelection(Graphics g) {
		// The highlight is drawn only in the no-output case, where the label is the only child.
		if (!this.instance.getOutputs().isEmpty()) return;

		g.setColor(Util2D.textSelectionBackground);
		g.fillRoundRect(x, y, width, height, 5, 5);
	}
}
