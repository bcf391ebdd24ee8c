package org.cytetor.weaver.ui.editor.schema.common.draw2d;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.Action;

import org.cytetor.api.workflow.AbstractComponentSelectable;
import org.cytetor.api.workflow.IComponent;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.instance.AbstractInstance;

/**
 * This class is the super class of all component.
 */
public abstract class CommonComponent2D<T extends AbstractInstance> extends AbstractComponentSelectable {

	/**
	 * The instance represented by this component.
	 */
	protected final T instance;
	/**
	 * The foreground color.
	 */
	protected Color foreground = Color.black;
	/**
	 * The component background color.
	 */
	protected Color background = Color.white;
	/**
	 * The border color.
	 */
	protected Color borderColor = Color.black;
	/**
	 * Whether this component is enabled.
	 */
	protected boolean enabled = true;
	/**
	 * Paint the border.
	 */
	protected boolean paintBorder = false;

	/**
	 * Create a new component.
	 */
	public CommonComponent2D(CommonWorkflow workflow, T instance) {
		this(workflow, null, instance);
	}

	/**
	 * Create a new component.
	 */
	public CommonComponent2D(CommonWorkflow workflow, IComponent parent, T instance) {
		super(workflow, parent);
		this.instance = instance;
	}

	/**
	 * Return the instance associated to this component.
	 */
	public final T getInstance() {
		return instance;
	}

	/**
	 * Return the foreground color.
	 */
	public final Color getForeground() {
		return foreground;
	}

	/**
	 * Set the foreground color.
	 */
	public final void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	/**
	 * Return the component background color.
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
	 * Return whether the bean is set to {@link #enabled} or not.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Set whether this bean should be enabled or not.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Return the component associated to the specified path in the context of
	 * this CommonComponent2D. Return <code>null</code> if the path is not under
	 * this component's path, and this component if no child matches.
	 */
	public CommonComponent2D<?> findComponentForPath(Path path) {
		// Returns null only when the path string does not start with this component's path as whole segments.
		// Otherwise it returns this component or the matching descendant, and the first child
		// returning non-null decides. Example: with this at /a, path /a/b/c and child /a/b having
		// no deeper match, the child /a/b is returned.
		Path descriptorPath = instance.getPath();
		// Reject bad path !
		String pathString = path.toString();
		String descriptorString = descriptorPath.toString();
		if (!pathString.startsWith(descriptorString)
				|| (pathString.length() > descriptorString.length() && !descriptorString.endsWith("/")
						&& pathString.charAt(descriptorString.length()) != '/'))
			return null;
		// Target found
		if (path.equals(instance.getPath()))
			return this;
		// Search for the sub-child
		for (Iterator<?> it = getChildren(CommonComponent2D.class).iterator(); it.hasNext();) {
			CommonComponent2D<?> child = (CommonComponent2D<?>) it.next();
			CommonComponent2D<?> res = child.findComponentForPath(path);
			if (res == null)
				continue;
			// Return the children instead if matches
			if (!res.getInstance().getPath().equals(descriptorPath))
				return res;
			else
				return this;
		}
		// Target not found
		return this;
	}

	/**
	 * Return the collection of action for this component.
	 */
	public Collection<Action> getActions() {
		return Collections.emptyList();
	}

	/**
	 * Paint the component border.
	 */
	public void paintBorder(Graphics g) {
		if (!paintBorder)
			return;
		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(borderColor);
		// Draws the component's own outline, since the component is itself the shape.
		g2d.draw(this);
	}

	/**
	 * Paint the background of this component.
	 */
	protected abstract void paintBackgroundFrame(Graphics g);

	/** {@inheritDoc} */
	@Override
	public String getToolTipText(int x, int y) {
		return instance.getToolTipText();
	}

	/** {@inheritDoc} */
	@Override
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;

		// Paint selection box if selected
		if (selected)
			paintSelection(g);

		// Draw the component with the correct alpha composite
		Composite composite = g2d.getComposite();
		// Disabled components draw at 40% opacity. The selection box was painted before this, so
		// it stays opaque.
		if (!enabled)
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .4f));

		// Paint Backgound frame
		paintBackgroundFrame(g);

		// Paint common components
		paintComponent(g);
		// The order is background, component, border, text, then children, so children always draw
		// on top.
		paintBorder(g);
		paintText(g);
		paintChildren(g);

		// Restore initial alpha composite
		if (!enabled)
			g2d.setComposite(composite);
	}

	/** {@inheritDoc} */
	@Override
	protected void paintSelection(Graphics g) {
		// The box reaches 3 px past the left and top and 4 px past the right and bottom. Example:
		// x=10 and width=50 give a box from 7 to 64 around 10..60.
		RoundRectangle2D.Double selectionBox = new RoundRectangle2D.Double(x - 3, y - 3, width + 7, height + 7, 5, 5);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(Util2D.textSelectionBackground);
		g2d.fill(selectionBox);
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object o) {
		// Components for the same instance are equal regardless of identity; restoreSelection
		// depends on this.
		if (CommonComponent2D.class.isInstance(o)) {
			return instance.equals(((CommonComponent2D) o).instance);
		}
		return super.equals(o);
	}

}
