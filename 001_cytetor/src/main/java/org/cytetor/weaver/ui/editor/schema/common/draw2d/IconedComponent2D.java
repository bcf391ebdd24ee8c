package org.cytetor.weaver.ui.editor.schema.common.draw2d;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.Icon;

import org.cytetor.api.workflow.AbstractComponent;
import org.cytetor.api.workflow.Workflow;

/**
 * This component associate an {@link Icon} to an {@link AbstractComponent}.
 */
public class IconedComponent2D extends AbstractComponent {

	private static final long serialVersionUID = 1L;
	/**
	 * The icon.
	 */
	protected final Icon icon;
	/**
	 * The component.
	 */
	protected final AbstractComponent comp;
	/**
	 * Width of the icon.
	 */
	private int iconWidth;
	/**
	 * Height of the icon.
	 */
	private int iconHeight;
	/**
	 * The background color.
	 */
	private Color background = Util2D.textBackground;
	/**
	 * The border color.
	 */
	private Color borderColor = Util2D.textForeground;
	/**
	 * The insets of this component.
	 */
	private Insets insets = new Insets(0, 0, 0, 0);
	/**
	 * The juxtaposition gap between icon and component.
	 */
	private int iconComponentGap = 2;
	/**
	 * Paint the border.
	 */
	private boolean paintBorder = false;
	/**
	 * Paint the background.
	 */
	private boolean paintBackground = false;

	/**
	 * Create a new IconedComponent2D.
	 */
	public IconedComponent2D(Workflow workflow, Icon icon, AbstractComponent comp) {
		super(workflow);
		this.icon = icon;
		this.comp = comp;
		// Dimension comes before location, because the location uses getMaxX and getCenterY from
		// the new size.
		computeDimension();
		computeComponentLocation();
	}

	/**
	 * Return the insets of this component.
	 */
	public final Insets getInsets() {
		// Returns a copy, so callers cannot change the insets without the layout being recomputed.
		return (Insets) insets.clone();
	}

	/**
	 * Set the insets of this component.
	 */
	public final void setInsets(Insets insets) {
		// Null resets to zero insets. A non-null argument is stored as given.
		this.insets = insets == null ? new Insets(0, 0, 0, 0) : insets;
		computeDimension();
		computeComponentLocation();
	}

	/**
	 * Return the background color.
	 */
	public final Color getBackground() {
		return background;
	}

	/**
	 * Set the background color.
	 */
	public final void setBackground(Color background) {
		this.background = background;
	}

	/**
	 * Return whether the background is painted.
	 */
	public final boolean isBackgroundPainted() {
		return paintBackground;
	}

	/**
	 * Define whether the background is painted.
	 */
	public final void setBackgroundPainted(boolean paintBackground) {
		this.paintBackground = paintBackground;
	}

	/**
	 * Return the border color.
	 */
	public final Color getBorderColor() {
		return borderColor;
	}

	/**
	 * Define the border color.
	 */
	public final void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * Return whether the border should be drawn.
	 */
	public final boolean isBorderPainted() {
		return paintBorder;
	}

	/**
	 * Define whether the border should be drawn.
	 */
	public final void setPaintBorder(boolean paintBorder) {
		this.paintBorder = paintBorder;
	}

	/**
	 * Return the gap between the icon and the component.
	 */
	public final int getIconComponentGap() {
		return iconComponentGap;
	}

	/**
	 * Define the gap between the icon and the component.
	 */
	public final void setIconComponentGap(int iconComponentGap) {
		this.iconComponentGap = iconComponentGap;
		// The gap only counts toward the width when an icon exists.
		computeDimension();
		computeComponentLocation();
	}

	/**
	 * Compute the location of the component based on the insets.
	 */
	protected final void computeComponentLocation() {
		// The component is right-aligned inside the right inset and vertically centred. Example:
		// x=0, width=60, comp.width=40 and insets.right=2 give locX=18.
		int locX = ((int) getMaxX() - (comp.width + insets.right));
		int locY = (int) getCenterY() - comp.height / 2;
		comp.setLocation(new Point(locX, locY));
	}

	/**
	 * Compute dimension of this component.
	 */
	protected final void computeDimension() {
		iconWidth = icon == null ? 0 : icon.getIconWidth();
		iconHeight = icon == null ? 0 : icon.getIconHeight();
		// Example: left 2, icon 16, gap 2, component 40 and right 2 give a width of 62. The height
		// takes the taller of the icon and the component, plus the top and bottom insets.
		width = insets.left + iconWidth + (icon == null ? 0 : iconComponentGap) + (comp == null ? 0 : comp.width) + insets.right;
		height = insets.top + Math.max(comp == null ? 0 : comp.height, iconHeight) + insets.bottom;
	}

	/**
	 * Paint the background.
	 */
	public void paintBackground(Graphics g) {
		g.setColor(background);
		g.fillRect(x, y, width, height);
	}

	/**
	 * Paint the border.
	 */
	public void paintBorder(Graphics g) {
		g.setColor(borderColor);
		g.drawRect(x, y, width, height);
	}

	/** {@inheritDoc} */
	@Override
	protected void locationChanged(int oldX, int oldY, int newX, int newY) {
		// Moves the inner component by the same delta, keeping its place relative to this one.
		comp.translate(newX - oldX, newY - oldY);
		super.locationChanged(oldX, oldY, newX, newY);
	}

	/** {@inheritDoc} */
	@Override
	public void paint(Graphics g) {
		// Paint the component
		if (paintBackground)
			paintBackground(g);
		// The background draws first and the border after the icon and component, so the border
		// stays visible.
		paintComponent(g);
		if (paintBorder)
			paintBorder(g);
		paintText(g);
		paintChildren(g);
	}

	/** {@inheritDoc} */
	@Override
	protected void paintComponent(Graphics g) {
		int locX = x + insets.left;
		// The icon sits at the left inset, centred vertically; the integer halving drops any odd
		// pixel.
		int locY = (int) (getCenterY() - iconHeight / 2);
		if (icon != null)
			icon.paintIcon(workflow, g, locX, locY);
		if (comp != null)
			comp.paint(g);
	}

	/** {@inheritDoc} */
	@Override
	protected void paintText(Graphics g) {
	}

}
