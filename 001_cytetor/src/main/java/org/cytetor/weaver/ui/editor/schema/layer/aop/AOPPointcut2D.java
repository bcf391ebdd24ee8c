/*
 * Draws an AOP pointcut as a 24 by 24 circle with its small icon centred, and supplies its
 * context-menu actions. The constructor picks fill and border colours from the validity state of
 * the instance. setCenterPoint creates the ellipse that painting and moving rely on, so it must be
 * called before either. locationChanged keeps the ellipse in step with the component's position.
 * When the pointcut or its parent bean is disabled, paintBackgroundFrame covers the circle with
 * the workflow background.
 */
package org.cytetor.weaver.ui.editor.schema.layer.aop;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.cytetor.framework.aop.IContract;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonPointcut2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.Util2D;
import org.cytetor.weaver.ui.editor.schema.instance.PointcutInstance;
import org.cytetor.weaver.util.ColorUtil;

public class AOPPointcut2D extends CommonPointcut2D<PointcutInstance> {

	public static final int WIDTH = 24;

	public static final int HEIGHT = 24;

	protected ImageIcon icon;

	/**
	 * Stays null until setCenterPoint runs; locationChanged and both paint methods read it.
	 */
	protected Ellipse2D.Double ellipse;

	public AOPPointcut2D(final CommonWorkflow workflow, final AOPBean2D bean, final PointcutInstance instance) {
		super(workflow, bean, instance);
		this.icon = instance.getSmallIcon();
		this.width = WIDTH;
		this.height = HEIGHT;

		// The first failing check sets the fill. An invalid or unbindable instance gets the
		// invalid colour and an undefined one gets the undefined colour; otherwise the fill is a
		// colour derived from light gray.
		if (!instance.isValid()) {
			setBackground(Util2D.invalidBeanBackground);
		} else if (!instance.isBindable()) {
			setBackground(Util2D.invalidBeanBackground);
		} else if (!instance.isDefined()) {
			setBackground(Util2D.undefinedBeanBackground);
		} else {
			setBackground(ColorUtil.deriveColor(Color.lightGray, 50));
		}

		// The border checks two more conditions than the fill. A defined pointcut whose field or
		// method selection is invalid keeps its normal fill but gets the undefined border. A
		// pointcut that passes every check takes its border colour from the owning bean.
		if (!instance.isValid()) {
			setBorderColor(Util2D.invalidBeanBorderColor);
		} else if (!instance.isBindable()) {
			setBorderColor(Util2D.invalidBeanBorderColor);
		} else if (!instance.isDefined()) {
			setBorderColor(Util2D.undefinedBeanBorderColor);
		} else if (!instance.isFieldSelectionValid()) {
			setBorderColor(Util2D.undefinedBeanBorderColor);
		} else if (!instance.isMethodSelectionValid()) {
			setBorderColor(Util2D.undefinedBeanBorderColor);
		} else {
			setBorderColor(bean.getBorderColor());
		}

	}

	/**
	 * The given point becomes the centre of the circle. For example, cx=100 and cy=50 give x=88
	 * and y=38, and the ellipse spans 88 to 112 across and 38 to 62 down.
	 */
	protected final void setCenterPoint(final int cx, final int cy) {
		this.x = cx - width / 2;
		this.y = cy - height / 2;
		this.ellipse = new Ellipse2D.Double(this.x, this.y, this.width, this.height);
	}

	/**
	 * An invalid instance offers only remove. Otherwise, edit is enabled only when the aspect
	 * definition has an edit value, and methods and fields are each enabled unless the contract's
	 * selection for them is NONE. Null entries are placed between groups.
	 */
	public Collection<Action> getActions() {
		final ActionListener actionListener = ((CommonWorkflow) workflow).getActionListener();
		final Collection<Action> actions = new ArrayList<Action>();

		if (!instance.isValid()) {
			actions.add(Actions.getAction("action.remove", actionListener));
			return actions;
		}

		final Action editAction = Actions.getAction("action.edit", actionListener);
		editAction.setEnabled(instance.getDef().getAspectDef().edit != null);
		actions.add(editAction);

		final Action methodsAction = Actions.getAction("action.methods", actionListener);
		methodsAction.setEnabled(instance.getDef().getAspectDef().getContract().getMethodSelection() != IContract.Selection.NONE);
		actions.add(methodsAction);

		final Action fieldsAction = Actions.getAction("action.fields", actionListener);
		fieldsAction.setEnabled(instance.getDef().getAspectDef().getContract().getFieldSelection() != IContract.Selection.NONE);
		actions.add(fieldsAction);

		actions.add(null);

		actions.add(Actions.getAction("action.properties", actionListener));
		// The toggle shows the opposite of the current state, so an enabled pointcut offers
		// disable.
		actions.add(Actions.getAction(instance.isEnabled() ? "action.disable" : "action.enable", actionListener));

		actions.add(null);

		actions.add(Actions.getAction("action.remove", actionListener));

		actions.add(null);
		actions.add(Actions.getAction("action.help", actionListener));

		return actions;
	}

	@Override
	protected final void locationChanged(final int oldX, final int oldY, final int newX, final int newY) {
		// Only the position is moved; the ellipse keeps the width and height that setCenterPoint
		// gave it.
		this.ellipse.x = newX;
		this.ellipse.y = newY;
		super.locationChanged(oldX, oldY, newX, newY);
	}

	@Override
	protected final void paintComponent(final Graphics g) {
		final Graphics2D graphics = (Graphics2D) g;
		graphics.setColor(background);
		graphics.fill(ellipse);

		graphics.setColor(borderColor);
		graphics.draw(ellipse);

		// Integer division centres the icon; with a centre x of 100 and a 16-pixel icon, it is
		// drawn from x=92.
		final int ix = (int) (this.getCenterX() - icon.getIconWidth() / 2);
		final int iy = (int) (this.getCenterY() - icon.getIconHeight() / 2);
		graphics.drawImage(icon.getImage(), ix, iy, icon.getImageObserver());
	}

	/**
	 * No text is drawn; the icon is the only label.
	 */
	@Override
	protected final void paintText(final Graphics g) {
	}

	@Override
	public final void paintBackgroundFrame(final Graphics g) {
		/**
		 * Paint a hole which masks the parent bean and any underlying polylines
		 * when the pointcut is disabled.
		 */
		if ((instance.getParent().isEnabled()) && (instance.isEnabled())) {
			// Nothing to do.
		} else {
			// Any current translucent composite is swapped for a fully opaque one so that the fill
			// hides what lies beneath. The original composite is restored afterwards so later
			// painting is not affected.
			final Graphics2D graphics = (Graphics2D) g;
			final Composite original = graphics.getComposite();

			final Composite temporary = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
			graphics.setComposite(temporary);
			graphics.setColor(workflow.getBackground());
			graphics.fill(this.ellipse);

			graphics.setComposite(original);
		}
	}

}
