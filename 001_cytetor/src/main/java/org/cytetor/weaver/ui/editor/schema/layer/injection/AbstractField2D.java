/*
 * Base class for the field rows inside an injected bean box. It declares the proxy operations
 * (set, async, fork, edit) that InjectionActionAdapter invokes on the first selected component. It
 * also forces the row and its text children to the full width of the parent before each paint.
 * Subclasses supply the bean instance and the proxy editing. The row itself draws only a selection
 * highlight and its children.
 */
package org.cytetor.weaver.ui.editor.schema.layer.injection;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Iterator;

import org.cytetor.api.workflow.IComponent;
import org.cytetor.api.workflow.IComponentLinkable;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonComponent2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.TextComponent2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.Util2D;
import org.cytetor.weaver.ui.editor.schema.instance.AbstractInstance;
import org.cytetor.weaver.ui.editor.schema.instance.BeanInstance;

public abstract class AbstractField2D<T extends AbstractInstance> extends CommonComponent2D<T> implements IComponentLinkable {
	
	public AbstractField2D(CommonWorkflow workflow, IComponent parent, T instance) {
		super(workflow, parent, instance);
	}

	public abstract BeanInstance getBeanInstance();
	
	public abstract void setProxy(String beanName, String beanLabel, String methodName);
	public abstract void setAsynchronous(boolean async);
	public abstract void setFork(boolean fork);
	public abstract void editProxy();
	
	@Override
	public void paint(Graphics g) {
		// Width is copied from the parent on every paint, so the row follows the parent's width
		// after it is resized, with no separate layout pass.
		width = parent.getBounds().width;
		
		super.paint(g);
	}

	@Override
	protected void paintSelection(Graphics g) {
		// The highlight is inset by one pixel at the top and left and is one pixel narrower and
		// shorter, so it covers x+1 to x+width.
		final RoundRectangle2D.Double r = new RoundRectangle2D.Double(x + 1, y + 1, width - 1, height - 1, 3, 3);
		final Graphics2D g2 = (Graphics2D) g;
		
		g2.setColor(Util2D.textSelectionBackground);
		g2.fill(r);
	}
	
	@Override
	protected void paintChildren(Graphics g) {
		for (Iterator i = getChildren().iterator(); i.hasNext();) {
			final IComponent child = (IComponent) i.next();
			
			// Only text children are stretched to the row width. Other children are painted at
			// whatever width they have.
			if (TextComponent2D.class.isInstance(child))
				((TextComponent2D) child).width = width;
			
			child.paint(g);
		}	
	}
	
	@Override
	protected void paintBackgroundFrame(Graphics g) {
	
	}
	
	@Override
	protected void paintComponent(Graphics g) {
	}
	
	@Override
	protected void paintText(Graphics g) {
	}
}
