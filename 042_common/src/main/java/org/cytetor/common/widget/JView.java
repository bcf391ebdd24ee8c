package org.cytetor.common.widget;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;

/**
 *
 * Similar to JPanel, but add the feature to change content with specific method and notify listeners
 *
 */
public class JView extends JComponent
{
    /** The property name to notify if the content has changed. */
    public static final String PROPERTY_VIEW_COMPONENT = "viewComponent";

	private Component component = null;

    /**
     * Create a new JView
     */
	public JView()
	{
		super();
		// BorderLayout lets the single child, added at CENTER, fill the whole view.
		setLayout(new BorderLayout());
	}


    /**
     * Get the contained Component (may be null)
     * @return Component
     */
	public final Component getComponent()
	{
		return component;
	}


    /**
     * Add the specified component as child and remove last child.
     * In other words: a JView can not have more than 1 direct child. 
     * If the new component is null no child is added but the actual child is
     * removed.
     * If a component is added it is placed at the CENTER! If you want to
     * change the position or add more components you have to call getComponent()
     * and do it with this component.<br/>
     * <br/>
     * Don't forget to notify parents and content that they must layout.
     * 
     * @param component Component
     */
	public final void setComponent(Component component)
	{
		Component previous = this.component;

		// removeAll drops every child, including ones added directly, so at most one child remains
		// afterwards.
		removeAll();
		if (component != null)
			add(component, BorderLayout.CENTER);


		firePropertyChange(PROPERTY_VIEW_COMPONENT, previous, component);

		// Revalidate so the new child is laid out, then repaint so the area of the old child is
		// redrawn.
		revalidate();
		repaint();
	}
}
