/*
 * Draws one output of an event publisher as a rounded box with a name label, plus one topic circle
 * per topic of that output, stacked to its right. The constructor builds the label first, because
 * the topic positions are measured from the label's bounds. The box is then made taller to fit the
 * topic column. setSize keeps the children in place relative to the right edge when the width
 * changes. getLinkAnchor gives the point that each EBPTopic2D draws its arrow from.
 */
package org.cytetor.weaver.ui.editor.schema.layer.ebp;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.SwingConstants;

import org.cytetor.api.workflow.AbstractComponent;
import org.cytetor.api.workflow.IComponentLinkable;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonComponent2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.TextComponent2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.Util2D;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.OutputInstance;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.TopicInstance;

public class EBPOutput2D extends CommonComponent2D<OutputInstance> implements IComponentLinkable {

	protected static final Insets defaultTextInsets = new Insets(1, 2, 1, 2);
	
	private final TextComponent2D labl2D;
	
	public EBPOutput2D(CommonWorkflow workflow, EBPEventPublisher2D parent, OutputInstance instance) {
		super(workflow, parent, instance);
		
		labl2D = new TextComponent2D(workflow, instance.getName());
		labl2D.setIconPosition(SwingConstants.RIGHT);
		labl2D.setInsets(defaultTextInsets);
		
		// The label takes this component's own origin, so the label's edges are the reference for
		// the topic start height and for the link anchor.
		labl2D.setLocation(x, y);
		
		add(labl2D);
		addChild(labl2D);
		
		// With a 10-pixel topic circle, the "centre minus 5" start centres the first topic on the
		// label: a label centre at y=20 puts the topic at 15..25. A linked output instead starts
		// its topics below the label.
		int topicY = ((EBPLayer2D) workflow).isOutputLinked(instance) ? (int) labl2D.getMaxY() : (int) labl2D.getCenterY() - 5;
		
		for (TopicInstance topicInstance : instance.getTopics()) {
			final EBPTopic2D topic2D = new EBPTopic2D(workflow, this, topicInstance);
			
			// Topics are only registered with addChild, not add(), so they sit 20 pixels beyond
			// the current right edge rather than inside the box.
			topic2D.setLocation((int) getMaxX() + 20, topicY);
			
			addChild(topic2D);

			// Each following topic is one topic height plus a 2-pixel gap lower, which is 12
			// pixels for the fixed 10-pixel topics.
			topicY += topic2D.height + 2;
			
			// The box grows by exactly the overhang of the lowest topic, so its height always
			// reaches the bottom of the topic column.
			if (topic2D.getMaxY() > getMaxY())
				height += topic2D.getMaxY() - getMaxY();
		}
	}

	@Override
	public void setSize(int width, int height) {
		// The shift is taken before super.setSize, which overwrites this.width. Widening from 80
		// to 100 gives xShift=20.
		final int xShift = width - this.width;
		
		super.setSize(width, height);
		
		// Every AbstractComponent child is moved by the width change, so the children keep their
		// distance from the right edge. Height changes move nothing.
		for (Iterator i = getChildren(AbstractComponent.class).iterator(); i.hasNext();) {
			final AbstractComponent c = (AbstractComponent) i.next();
			c.translate(xShift, 0);
		}
	}

	@Override
	public final Collection<Action> getActions() {
		final ActionListener actionListener = ((CommonWorkflow) workflow).getActionListener();
		final Collection<Action> actions = new ArrayList<Action>();
		
		actions.add(Actions.getAction("action.remove", actionListener));
		
		return actions;
	}
	
	@Override
	public final Point getLinkAnchor() {
		// Anchor is on the right edge at the label's vertical centre, which is where topic arrows
		// start for outputs.
		return new Point((int) getMaxX(), (int) labl2D.getCenterY());
	}
	
	@Override
	protected final void paintComponent(Graphics g) {
		// Selection is shown by this fill colour, which is why paintSelection is left empty.
		g.setColor(selected ? Util2D.textSelectionBackground : Color.white);
		g.fillRoundRect(x, y, width, height, 5, 5);
	}

	@Override
	protected final void paintText(Graphics g) {
	}

	@Override
	protected void paintSelection(Graphics g) {
	}

	@Override
	protected final void paintBackgroundFrame(Graphics g) {
	}	
}
