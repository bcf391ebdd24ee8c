/*
 * Lays out and draws an EBP bean as a rounded box. A label sits across the top, event-handler
 * pointcuts are stacked below it on the left, and event-publisher pointcuts form a column on the
 * right that also starts below the label. The constructor builds this geometry step by step:
 * label, handlers, publisher column, right and bottom insets, then width equalisation for both
 * columns. The position is stored on the instance under the key "ebp" and updated on every move.
 * Links are not built here; initLinks must be called afterwards. addInput and addOutput create
 * pointcuts through the instance. The actions are dispatched by the workflow's action listener.
 */
package org.cytetor.weaver.ui.editor.schema.layer.ebp;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.SwingConstants;

import org.cytetor.api.workflow.IComponentLinkable;
import org.cytetor.api.workflow.annotations.Movable;
import org.cytetor.api.workflow.util.WorkflowUtil;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonBean2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.TextComponent2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.Util2D;
import org.cytetor.weaver.ui.editor.schema.instance.BeanInstance;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.PCEventHandlerInstance;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.PCEventPublisherInstance;

@Movable(true)
public class EBPBean2D extends CommonBean2D<BeanInstance> {

	private static final Insets beanInsets = new Insets(2, 2, 2, 2);
	private static final Insets defaultLabelInsets = new Insets(2, 5, 2, 5);
	private static final int childPadding = 1;
	/**
	 * Bold 11-point label font derived from the shared editor font.
	 */
	private static final Font labelFont = Util2D.font.deriveFont(Font.BOLD).deriveFont(11F);

	private final TextComponent2D label2D;

	public EBPBean2D(final CommonWorkflow workflow, final BeanInstance instance) {
		super(workflow, instance);

		// Init geometry
		final Point point = instance.getLocation("ebp");
		this.x = point.x;
		this.y = point.y;
		// Only the left and top insets are added here; the right and bottom ones come after the
		// children are placed.
		this.width += beanInsets.left;
		this.height += beanInsets.top;
		setBackground(instance.isValid() ? Util2D.defaultBeanBackground : Util2D.invalidBeanBackground);
		setBorderColor(instance.isValid() ? Util2D.defaultBeanBorderColor : Util2D.invalidBeanBorderColor);
		setPaintBorder(true);

		// Text
		this.label2D = new TextComponent2D(workflow, instance.getID(), instance.getSmallIcon());
		this.label2D.setFont(labelFont);
		this.label2D.setTextAlignment(SwingConstants.CENTER);
		this.label2D.setForeground(Util2D.textBackground);
		this.label2D.setInsets(defaultLabelInsets);
		this.label2D.setToolTipText(instance.getToolTipText());
		this.label2D.x = this.x;
		this.label2D.y = this.y;
		this.add(this.label2D);
		// The label is registered both through add and through addChild, as every child in this
		// layer is.
		this.addChild(this.label2D);

		// An invalid bean shows only its label. The pointcuts, the right and bottom insets, the
		// label width and the column layout are all skipped.
		if (!instance.isValid()) {
			return;
		}

		// Add all pointcuts
		boolean firstHandler = true;
		// A one-pixel gap comes before every handler but the first, and each handler is placed at
		// the current bottom edge, indented by the left inset.
		for (final PCEventHandlerInstance pointcut : instance.getPointcuts(PCEventHandlerInstance.class)) {
			if (!firstHandler) {
				this.height++;
			} else {
				firstHandler = false;
			}
			final EBPEventHandler2D pointcut2D = new EBPEventHandler2D(workflow, this, pointcut);
			pointcut2D.setLocation(this.x + beanInsets.left, (int) this.getMaxY());
			this.add(pointcut2D);
			this.addChild(pointcut2D);
		}
		// The publisher column starts one padding pixel right of the widest handler. For example,
		// x=100, an inset of 2 and a widest handler of 80 give 183; computeOutputProperties then
		// moves the column to the right edge.
		final int publisherX = x + beanInsets.left + WorkflowUtil.maxWidth(this.getChildren(EBPEventHandler2D.class)) + childPadding;
		// Publishers stack from the bottom of the label, not below the handlers, so the two
		// columns run side by side.
		int publisherY = (int) this.label2D.getMaxY();
		boolean firstPublisher = true;
		for (final PCEventPublisherInstance pointcut : instance.getPointcuts(PCEventPublisherInstance.class)) {
			if (!firstPublisher) {
				publisherY++;
			} else {
				firstPublisher = false;
			}
			final EBPEventPublisher2D pointcut2D = new EBPEventPublisher2D(workflow, this, pointcut);
			pointcut2D.setLocation(publisherX, publisherY);
			// Each publisher moves the next one down by its own height, plus the one-pixel gap
			// added at the top of the loop.
			publisherY += pointcut2D.height;
			this.add(pointcut2D);
			this.addChild(pointcut2D);
		}
		this.width += beanInsets.right;
		this.height += beanInsets.bottom;
		// The label spans the full bean width so that its centred text is centred over the whole
		// box.
		this.label2D.width = this.width;

		// Layout all inputs & outputs
		computeInputProperties();
		computeOutputProperties();
	}

	public final void initLinks() {
		for (final EBPEventHandler2D handler : getChildren(EBPEventHandler2D.class)) {
			for (final EBPMethod2D method : handler.getChildren(EBPMethod2D.class)) {
				method.initLinks();
			}
		}
	}

	/**
	 * Widens every handler to the widest one, giving the left column an even right edge.
	 */
	@SuppressWarnings("unchecked")
	private final void computeInputProperties() {
		final Collection<EBPEventHandler2D> pointcuts = getChildren(EBPEventHandler2D.class);
		final int maxWidth = WorkflowUtil.maxWidth(pointcuts);
		for (final EBPEventHandler2D pointcut : pointcuts) {
			pointcut.width = maxWidth;
		}
	}

	/**
	 * Resizes every publisher to the widest one and shifts it so its right edge sits on the bean's
	 * right edge less the inset. For example, with getMaxX 300, publisher x 183, inset 2 and
	 * widest 60, the shift is 55, so x becomes 238 and the right edge 298.
	 */
	@SuppressWarnings("unchecked")
	private final void computeOutputProperties() {
		final Collection<EBPEventPublisher2D> pointcuts = getChildren(EBPEventPublisher2D.class);
		final int maxWidth = WorkflowUtil.maxWidth(pointcuts);
		for (final EBPEventPublisher2D pointcut : pointcuts) {
			pointcut.setSize(maxWidth, pointcut.height);
			pointcut.translate((int) this.getMaxX() - pointcut.x - beanInsets.right - maxWidth, 0);
		}
	}

	/**
	 * Asks each publisher in child order and returns the first non-null match for the key, or null
	 * when none has it.
	 */
	public final IComponentLinkable findOutput(final String key) {
		final Collection<EBPEventPublisher2D> outputs = getChildren(EBPEventPublisher2D.class);
		for (final EBPEventPublisher2D output : outputs) {
			final IComponentLinkable comp = output.getOutput(key);
			if (comp != null) {
				return comp;
			}
		}
		return null;
	}

	/**
	 * A new input is built from the "EventHandler" bean definition of the module's loader. A
	 * missing definition, or any exception during creation, is logged as severe and not rethrown.
	 */
	public final void addInput() {
		final BeanDef def = instance.getModule().getLoader().getBean("EventHandler");
		if (def == null) {
			instance.getModule().getLogger().log(Level.SEVERE, "Aspect (EventHandler) does not exists");
			return;
		}

		try {
			instance.createPointcut(workflow, def);
		} catch (final Exception e) {
			instance.getModule().getLogger().log(Level.SEVERE, "Cannot create input", e);
		}
	}

	/**
	 * Creates an output only when the bean has no publisher yet; otherwise the parameter editor of
	 * the first publisher is opened.
	 */
	public final void addOutput() {
		final Collection<EBPEventPublisher2D> outputs = EBPBean2D.this.getChildren(EBPEventPublisher2D.class);
		if (!outputs.isEmpty()) {
			outputs.iterator().next().editParameters();
			return;
		}

		try {
			PCEventPublisherInstance.createOutput(workflow, this.instance);
		} catch (final Exception e) {
			instance.getModule().getLogger().log(Level.SEVERE, "Cannot create output.", e);
		}
	}

	@Override
	protected void locationChanged(final int oldX, final int oldY, final int newX, final int newY) {
		// Saves the new position under the "ebp" key before the base class handles the move.
		instance.setLocation("ebp", new Point(newX, newY));
		super.locationChanged(oldX, oldY, newX, newY);
	}

	public final Collection<Action> getActions() {
		final ActionListener actionListener = ((CommonWorkflow) workflow).getActionListener();
		final Collection<Action> actions = new ArrayList<Action>();

		// An invalid bean offers only remove; a valid one also gets input, output, properties, the
		// enable or disable toggle, cut, copy, definition and help, with null entries between
		// groups.
		if (!instance.isValid()) {
			actions.add(Actions.getAction("action.remove", actionListener));
			return actions;
		}

		actions.add(Actions.getAction("action.addinput", actionListener));
		actions.add(Actions.getAction("action.addoutput", actionListener));

		actions.add(null);

		actions.add(Actions.getAction("action.properties", actionListener));
		actions.add(Actions.getAction(instance.isEnabled() ? "action.disable" : "action.enable", actionListener));

		actions.add(null);

		actions.add(Actions.getAction("action.remove", actionListener));

		actions.add(null);

		actions.add(Actions.getAction("action.cut", actionListener));
		actions.add(Actions.getAction("action.copy", actionListener));

		actions.add(null);

		actions.add(Actions.getAction("action.definition", actionListener));
		actions.add(Actions.getAction("action.help", actionListener));

		return actions;
	}

	@Override
	protected final void paintBackgroundFrame(final Graphics g) {
		// Draw nothing over the line.
	}

	@Override
	protected final void paintComponent(final Graphics g) {
		g.setColor(getBackground());
		// The fill and paintBorder use the same rectangle and corner arc of 5, so the border
		// traces the fill exactly.
		g.fillRoundRect(this.x, this.y, this.width, this.height, 5, 5);
	}

	@Override
	protected final void paintText(final Graphics g) {
		// Paint nothing; labels will be painted by self.
	}

	@Override
	public void paintBorder(final Graphics g) {
		g.setColor(getBorderColor());
		g.drawRoundRect(this.x, this.y, this.width, this.height, 5, 5);
	}

}
