/*
 * Draws one link as a curve from a publisher output's anchor to the owning method's anchor, ending
 * in an arrowhead at the method. The constructor resolves the source output through the EBP layer
 * by bean name, label and output name, and throws when it is not found, so a link component always
 * has a source. The path is rebuilt on every paint to follow components that have moved, and
 * getBounds and contains use the path from the last rebuild.
 */
package org.cytetor.weaver.ui.editor.schema.layer.ebp;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;

import org.cytetor.api.workflow.IComponentLinkable;
import org.cytetor.api.workflow.util.GraphicsUtil;
import org.cytetor.api.workflow.util.ShapeFactory;
import org.cytetor.common.util.Util;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonComponent2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.Util2D;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.LinkInstance;

public class EBPLink2D
	extends CommonComponent2D<LinkInstance>
{
	/**
	 * The source end is resolved once, in the constructor. The target end is the parent method.
	 */
	protected final IComponentLinkable outpComponent;
	
	private GeneralPath path = null;
	private Point outPoint = null;
	private Point inpPoint = null;

	public EBPLink2D(CommonWorkflow workflow, EBPMethod2D parent, LinkInstance instance)
		throws Exception
	{
		super(workflow, parent, instance);
		
		String beanName = instance.getName();
		String beanLabel = instance.getLabel();
		String outpName = instance.getOutput();
		
		EBPLayer2D ebpLayer2D = (EBPLayer2D)workflow;
		outpComponent = ebpLayer2D.findOutput(beanName, beanLabel, outpName);
		
		// The thrown message names the missing output as bean name and label joined by
		// Util.oneString, then a dot and the output name.
		if (outpComponent == null)
			throw new Exception("Output not found (" + Util.oneString(beanName, beanLabel) + "." + outpName + ")");
		
		updatePath();
	}

	private final void updatePath() {
		outPoint = outpComponent.getLinkAnchor();
		// The parent is the EBPMethod2D passed to the constructor, which implements
		// IComponentLinkable.
		inpPoint = ((IComponentLinkable)parent).getLinkAnchor();
		path = ShapeFactory.getPath(outPoint, inpPoint, 40);
	}
	
	public Rectangle getBounds() {
		return path.getBounds();
	}
	
	public boolean contains(int x, int y) {
		// Hit test: whether the path shape intersects a 2 by 2 square around the point, for
		// example the square from (9,9) to (11,11) for a click at (10,10).
		return path.intersects(x-1,y-1,2,2);
	}

	public final Collection<Action> getActions() {
		ActionListener al = ((CommonWorkflow)workflow).getActionListener();
		
		Collection<Action> actions = new ArrayList<Action>();
		
		actions.add(Actions.getAction("action.remove", al));
		
		return actions;
	}

	protected final void paintSelection(Graphics g) {
		// done in paintComponent()
	}
	
	protected final void paintBackgroundFrame(Graphics g) {
		// not using background paint
	}
	
	protected final void paintComponent(Graphics g) {
		// Rebuilt before drawing, so the curve and the arrow at inpPoint match the current
		// positions. Both use the selection colour while the link is selected.
		updatePath();
		GraphicsUtil.drawShape(g, path, isSelected() ? Util2D.textSelectionBackground : getBorderColor());
		GraphicsUtil.fillShape(g, ShapeFactory.getRightArrow(inpPoint, 10, 10), isSelected() ? Util2D.textSelectionBackground : getBorderColor());
	}

	protected final void paintText(Graphics g) {
		// no text
	}
}
