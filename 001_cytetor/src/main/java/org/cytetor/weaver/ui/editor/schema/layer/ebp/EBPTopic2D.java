/*
 * Draws a single topic as a small fixed-size circle with its name beside it, together with the
 * arrow that links it to its owner. The topic's direction comes from its instance's parent. Under
 * a PCEventHandlerInstance it is an input: the label goes to the left and the arrow runs from the
 * topic into the owner. Otherwise it is an output: the label goes to the right and the arrow runs
 * from the owner, for example an EBPOutput2D, into the topic. The owner passed to the constructor
 * must therefore be an IComponentLinkable, so that its link anchor can be read at paint time.
 */
package org.cytetor.weaver.ui.editor.schema.layer.ebp;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;

import org.cytetor.api.workflow.IComponentLinkable;
import org.cytetor.api.workflow.util.GraphicsUtil;
import org.cytetor.api.workflow.util.ShapeFactory;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonComponent2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.TextComponent2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.Util2D;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.PCEventHandlerInstance;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.TopicInstance;

public class EBPTopic2D extends CommonComponent2D<TopicInstance> implements IComponentLinkable {
	
	public static final int TOPIC_WIDTH  = 10;
	public static final int TOPIC_HEIGHT = 10;

	protected final boolean isInput;
	
	public EBPTopic2D(CommonWorkflow workflow, IComponentLinkable parent, TopicInstance instance) {
		super(workflow, parent, instance);

		// Direction is fixed at construction. Moving the topic to a different kind of parent
		// instance needs a new component.
		isInput = (instance.getParent() instanceof PCEventHandlerInstance);
		width   = TOPIC_WIDTH;
		height  = TOPIC_HEIGHT;
		
		final TextComponent2D topic = new TextComponent2D(workflow, instance.getName());
		// An input label is shifted left by its own width plus a 2-pixel gap. An output label
		// starts 2 pixels past the circle.
		topic.setLocation(isInput ? -topic.width - 2 : width + 2, y);
		addChild(topic);
	}
	
	@Override
	public final Point getLinkAnchor() {
		// Inputs anchor on the right edge and outputs on the left, so the connector always meets
		// the side facing the owner.
		return new Point(isInput ? (int) getMaxX() : x, (int) getCenterY());
	}
	
	@Override
	protected void paintSelection(Graphics g) {
		// The highlight starts 1 pixel above and left of the circle and is 3 pixels larger, so it
		// ends 2 pixels beyond the far edges: a 10x10 circle at (0,0) gets a highlight covering
		// -1..12.
		final RoundRectangle2D.Double r = new RoundRectangle2D.Double(x - 1, y - 1, width + 3, height + 3, 5, 5);
		final Graphics2D g2 = (Graphics2D) g;
		
		g2.setColor(Util2D.textSelectionBackground);
		g2.fill(r);
	}
	
	@Override
	public final Collection<Action> getActions() {
		final ActionListener actionListener = ((CommonWorkflow) workflow).getActionListener();
		final Collection<Action> actions = new ArrayList<Action>();
		
		actions.add(Actions.getAction("action.remove", actionListener));
		
		return actions;
	}

	@Override
	protected final void paintBackgroundFrame(Graphics g) {
	}
	
	@Override
	protected final void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillOval(x, y, width, height);
		g.setColor(getBorderColor());
		g.drawOval(x, y, width, height);
		
		// The start and end are swapped by direction so that the arrowhead always lands on the
		// receiving side: on the owner for inputs, and on this topic for outputs.
		final IComponentLinkable startC = (isInput ? this          : (IComponentLinkable) parent);
		final IComponentLinkable endC   = (isInput ? (IComponentLinkable) parent : this);
		
		GraphicsUtil.drawPath(g, getBorderColor(), startC.getLinkAnchor(), endC.getLinkAnchor(), 2);	
		// The end anchor is read a second time here, so the arrowhead matches the path end as long
		// as the anchor does not change between the two calls.
		GraphicsUtil.fillShape(g, ShapeFactory.getRightArrow(endC.getLinkAnchor(), 6, 6), getBorderColor());
	}
	
	@Override
	protected void paintText(Graphics g) {
	}
}
