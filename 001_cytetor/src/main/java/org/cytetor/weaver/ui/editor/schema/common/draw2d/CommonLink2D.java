package org.cytetor.weaver.ui.editor.schema.common.draw2d;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

import org.cytetor.api.workflow.AbstractComponent;
import org.cytetor.api.workflow.IComponent;
import org.cytetor.api.workflow.IComponentLinkable;
import org.cytetor.api.workflow.Workflow;
import org.cytetor.api.workflow.util.GraphicsUtil;
import org.cytetor.api.workflow.util.ShapeFactory;

/**
 * This class represent a common link between two {@link IComponentLinkable} to
 * draw an arrow.
 */
public class CommonLink2D extends AbstractComponent {

	/**
	 * The output component.
	 */
	protected final IComponentLinkable outpComponent;
	/**
	 * The input component.
	 */
	protected final IComponentLinkable inpuComponent;
	/**
	 * Invert the direction of this link.
	 */
	protected final boolean inverted;
	/**
	 * The first point of the arrow.
	 */
	protected Point outPoint;
	/**
	 * The last point of the arrow.
	 */
	protected Point inpPoint;
	/**
	 * The path of this component.
	 */
	protected Shape path;
	/**
	 * The foreground color.
	 */
	protected Color foreground = Util2D.defaultBeanBorderColor;
	/**
	 * Set the stroke of this link, or <code>null</code> if use default stroke.
	 */
	protected Stroke stroke = null;
	/**
	 * Draw the arrow has a cubic curve.
	 */
	protected boolean rounded = false;

	/**
	 * Create a new component.
	 */
	public CommonLink2D(Workflow workflow, IComponent parent, IComponentLinkable outpComponent, IComponentLinkable inpuComponent) {
		this(workflow, parent, outpComponent, inpuComponent, false);
	}

	/**
	 * Create a new component.
	 */
	public CommonLink2D(Workflow workflow, IComponent parent, IComponentLinkable outpComponent, IComponentLinkable inpuComponent, boolean inverted) {
		super(workflow, parent);
		this.outpComponent = outpComponent;
		this.inpuComponent = inpuComponent;
		this.inverted = inverted;
		// The path is built here so getBounds works before the first paint.
		updatePath();
	}

	/**
	 * Return the shape drawn for this link.
	 */
	public final Shape getPath() {
		return path;
	}

	/** {@inheritDoc} */
	@Override
	public Rectangle getBounds() {
		// Bounds follow the last computed path, which is refreshed on paint and setRounded, not
		// when the anchors move.
		return path.getBounds();
	}

	/**
	 * Return the foreground color used to paint this arrow.
	 */
	public final Color getForeground() {
		return foreground;
	}

	/**
	 * Set the foreground color used for this arrow.
	 */
	public final void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	/**
	 * Return the stroke used for this arrow.
	 */
	public final Stroke getStroke() {
		return stroke;
	}

	/**
	 * Set the stroke used for this arrow.
	 */
	public final void setStroke(Stroke stroke) {
		this.stroke = stroke;
	}

	/**
	 * Return whether this arrow is a curve or not.
	 */
	public final boolean isRounded() {
		return rounded;
	}

	/**
	 * Set whether this arrow is a curve or not.
	 */
	public final void setRounded(boolean rounded) {
		this.rounded = rounded;
		updatePath();
	}

	/**
	 * Update the path of this link.
	 */
	public final void updatePath() {
		outPoint = outpComponent.getLinkAnchor();
		inpPoint = inpuComponent.getLinkAnchor();
		// Inverting only swaps which anchor the line starts from.
		Point start = inverted ? inpPoint : outPoint;
		Point end = inverted ? outPoint : inpPoint;
		// Rounded links use a cubic curve; straight ones use ShapeFactory.getPath with a fixed 40.
		path = rounded ? ShapeFactory.getCubicCurve(start, end) : ShapeFactory.getPath(start, end, 40);
	}

	/** {@inheritDoc} */
	@Override
	protected final void paintComponent(Graphics g) {
		// Recomputed on every paint, so the link follows anchors that have moved.
		updatePath();
		// Draw the path
		Graphics2D g2d = (Graphics2D) g;
		// The original stroke is restored only when a custom stroke replaced it.
		Stroke s = g2d.getStroke();
		if (stroke != null)
			g2d.setStroke(stroke);
		GraphicsUtil.drawShape(g, path, foreground);
		if (stroke != null)
			g2d.setStroke(s);
		// Draw arrow
		Shape arrow = inverted ? ShapeFactory.getLeftArrow(inpPoint, 6, 6) : ShapeFactory.getRightArrow(inpPoint, 6, 6);
		GraphicsUtil.fillShape(g, arrow, foreground);
	}

	/** {@inheritDoc} */
	@Override
	protected final void paintText(Graphics g) {
	}

}
