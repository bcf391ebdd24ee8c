/*
 * Draws a bean in the injection layer as a box with a titled header. Below the header come one row
 * per exported method and then one row per field of each method proxy pointcut. The constructor
 * reads the saved "injection" position, and locationChanged writes the same key back, so moves
 * persist across rebuilds. An invalid bean gets only its header and offers only the remove action.
 * paint dims a disabled bean's content while keeping the background opaque. The static helpers
 * collect proxy field instances straight from the model, with no display component needed.
 */
package org.cytetor.weaver.ui.editor.schema.layer.injection;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.SwingConstants;

import org.cytetor.api.workflow.IComponent;
import org.cytetor.api.workflow.IComponentLinkable;
import org.cytetor.api.workflow.annotations.Movable;
import org.cytetor.common.reflect.Signature;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonBean2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.TextComponent2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.Util2D;
import org.cytetor.weaver.ui.editor.schema.instance.BeanInstance;
import org.cytetor.weaver.ui.editor.schema.instance.FieldInstance;
import org.cytetor.weaver.ui.editor.schema.instance.injection.PCMethodProxyInstance;

@Movable(true)
public class InjectionBean2D extends CommonBean2D<BeanInstance> implements IComponentLinkable {

	private static final Insets defaultLabelInsets = new Insets(2, 5, 2, 5);
	
	protected static final Insets defaultTextInsets = new Insets(1, 2, 1, 2);
	
	private static final Font labelFont;
	protected static final Font textFont;
	
	static {
		// Both fonts are derived from the shared Util2D font: the header is bold at 11 points and
		// the text is 10 points.
		labelFont = Util2D.font.deriveFont(Font.BOLD).deriveFont(11.0f);
		textFont  = Util2D.font.deriveFont(10.0f);
	}
	
	private final TextComponent2D label2D;
	
	public InjectionBean2D(CommonWorkflow workflow, BeanInstance instance) {
		super(workflow, instance);
				
		// set instance properties
		final Point location = instance.getLocation("injection");
		// The position is read from the "injection" key, the same key locationChanged stores to.
		x = location.x;
		y = location.y;
		
		// set bean properties
		setBackground(instance.isValid() ? Util2D.defaultBeanBackground : Util2D.invalidBeanBackground);
		setBorderColor(instance.isValid() ? Util2D.defaultBeanBorderColor : Util2D.invalidBeanBorderColor);
		setPaintBorder(true);
		
		// add label
		label2D = new TextComponent2D(workflow, instance.getID(), instance.getSmallIcon());
		label2D.setFont(labelFont);
		label2D.setTextAlignment(SwingConstants.CENTER);
		label2D.setForeground(Util2D.textBackground);
		label2D.setBackground(getBackground());
		label2D.setBorderColor(getBorderColor());
		label2D.setPaintBackground(true);
		label2D.setPaintBorder(true);
		label2D.setInsets(defaultLabelInsets);
		label2D.setToolTipText(instance.getToolTipText());
		label2D.x = x;
		label2D.y = y;
		
		add(label2D);
		addChild(label2D);
		
		// An invalid bean stops after the header, so it has no export or field rows and no link
		// sources.
		if (!instance.isValid())
			return;
		
		// export section
		for (Signature sig : instance.getDef().getExportedMethods()) {
			final InjectionMethodExport2D ex2D = new InjectionMethodExport2D(workflow, this, instance, sig);
			// Each row is placed at the current bottom edge before it is added, so exports stack
			// under the header in order and the field rows follow below them.
			ex2D.setLocation(x, (int) getMaxY());
			
			add(ex2D);
			addChild(ex2D);
		}
 
		// draw method proxies
		for (Iterator i = instance.getPointcuts(PCMethodProxyInstance.class).iterator(); i.hasNext();) {
			final PCMethodProxyInstance proxy = (PCMethodProxyInstance) i.next();
			
			for (FieldInstance field : proxy.getFieldInstances()) {
				final InjectionField2D field2D = new InjectionField2D(workflow, this, field);
				field2D.setLocation(x, (int) getMaxY());
				
				add(field2D);
				addChild(field2D);	
			}
		}
		 
		// The header is stretched to the final width, which at this point includes every row added
		// above.
		label2D.width = width;
	}

	/**
	 * Adds a new proxy method to the instance.
	 * 
	 * @param field Name of the field to inject.
	 * @param name Name of the bean to inject.
	 * @param label Label of the bean to inject.
	 * @param meth Method of that bean to call.
	 */
	public final void addProxy(String field, String name, String label, String meth) {
		// Only the first method proxy pointcut receives the new proxy. A new pointcut is created
		// only when the bean has none.
		PCMethodProxyInstance proxyInstance = instance.getFirstPointcut(PCMethodProxyInstance.class);
		
		if (proxyInstance == null) {
			PCMethodProxyInstance.applyTo(instance, field, name, label, meth);
		} else {
			try {
				// Both trailing flags are passed as false for a newly added proxy.
				proxyInstance.setProxy(field, name, label, meth, 
						false, false);
			} catch (Exception ex) {
				// Failures are logged at SEVERE and swallowed, so the caller gets no signal that
				// the proxy was not set.
				instance.getModule().getLogger().log(Level.SEVERE, "Cannot create proxy", ex);
			}
		}
	}

	/**
	 * Initialize links between proxies and classes.
	 */
	protected final void initLinks() {
		// Link setup is delegated to each InjectionField2D child. Export rows and the header are
		// not involved.
		for (Iterator it = getChildren(InjectionField2D.class).iterator(); it.hasNext();) {
			final InjectionField2D field2D = (InjectionField2D) it.next();
			field2D.initLinks();
		}
	}
	
	/**
	 * Stores the new location of the component.
	 * 
	 * @param oldX Previous x coordinate.
	 * @param oldY Previous y coordinate.
	 * @param newX New x coordinate.
	 * @param newY New y coordinate.
	 */
	@Override
	protected final void locationChanged(int oldX, int oldY, int newX, int newY) {
		// The new position is saved to the model before the superclass handles the move.
		instance.setLocation("injection", new Point(newX, newY));
		
		super.locationChanged(oldX, oldY, newX, newY);
	}
	
	@Override
	public final Point getLinkAnchor() {
		// Links attach at the right edge, level with the centre of the header.
		return new Point((int) getMaxX(), (int) label2D.getCenterY());
	}

	@Override
	public final Collection<Action> getActions() {
		final ActionListener actionListener = ((CommonWorkflow) workflow).getActionListener();
		final Collection<Action> actions = new ArrayList<Action>();

		// invalid beans can only be removed
		if (!instance.isValid()) {
			actions.add(Actions.getAction("action.remove", actionListener));
			
			return actions;
		}
		
		actions.add(Actions.getAction("action.properties", actionListener));
		// One toggle entry is shown, matching the current state: disable for an enabled bean and
		// enable for a disabled one.
		actions.add(Actions.getAction(instance.isEnabled() ? "action.disable" : "action.enable", actionListener));
		// null entries separate the groups: properties/enable, remove, cut/copy, and
		// definition/help.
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
	public final void paint(Graphics g) {
		final Graphics2D g2 = (Graphics2D) g;
		
		if (selected)
			paintSelection(g);
		
		// The background frame is painted before the alpha is lowered, so a disabled bean still
		// hides whatever lies behind it while its content is drawn at 40% opacity.
		paintBackgroundFrame(g);
		
		final Composite composite = g2.getComposite();
		
		if (!enabled)
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
		
		paintComponent(g);
		paintBorder(g);
		paintChildren(g);
		paintText(g);
		
		// The saved composite is restored only when it was changed, so later painting on the same
		// Graphics is not dimmed.
		if (!enabled)
			g2.setComposite(composite);
	}
	
	@Override
	protected final void paintBackgroundFrame(Graphics g) {
		final Graphics2D g2 = (Graphics2D) g;
		
		g2.setColor(workflow.getBackground());
		// The box is filled with the workflow's own background colour, which makes it opaque
		// against links or components underneath.
		g2.fill(this);
	}
	
	@Override
	protected final void paintComponent(Graphics g) {
		final Graphics2D g2 = (Graphics2D) g;
			
		// The outline always uses the default border colour, whatever colour was set for an
		// invalid bean.
		g2.setColor(Util2D.defaultBeanBorderColor);
		g2.draw(this);
	}
	
	@Override
	protected final void paintText(Graphics g) {
	}
	
	@Override
	protected final void paintChildren(Graphics g) {
		for (Iterator i = getChildren().iterator(); i.hasNext();) {
			final IComponent child = (IComponent) i.next();
			
			// Every Rectangle child, including the header, export rows and field rows, is
			// stretched to the bean width before it is painted.
			if (Rectangle.class.isInstance(child))
				((Rectangle) child).width = width;
			
			child.paint(g);
		}
	}
	
	/**
	 * Returns all of the instances of proxying fields.
	 * 
	 * @param instance Class instance.
	 * @return List of field instances.
	 */
	@SuppressWarnings("unchecked")
	public static final Collection<FieldInstance> getFieldInstances(BeanInstance instance) {
		final Collection<FieldInstance> fieldInstances = new ArrayList<FieldInstance>();
		
		// The result is the field instances of all method proxy pointcuts, in pointcut order. A
		// bean without proxies gives an empty collection.
		for (Iterator i = instance.getPointcuts(PCMethodProxyInstance.class).iterator(); i.hasNext();) {
			final PCMethodProxyInstance proxyInstance = (PCMethodProxyInstance) i.next();
			
			fieldInstances.addAll(proxyInstance.getFieldInstances());
		}
		
		return fieldInstances;
	}
	
	/**
	 * Returns all of the instances of proxying fields.
	 * 
	 * @param instance Class instance.
	 * @param name Field name to look for.
	 * @return List of field instances.
	 */
	@SuppressWarnings("unchecked")
	public static final Collection<FieldInstance> getFieldInstances(BeanInstance instance, String name) {
		final Collection<FieldInstance> fieldInstances = new ArrayList<FieldInstance>();
		
		for (Iterator i = instance.getPointcuts(PCMethodProxyInstance.class).iterator(); i.hasNext();) {
			final PCMethodProxyInstance proxyInstance = (PCMethodProxyInstance) i.next();
			
			for (FieldInstance fieldInstance : proxyInstance.getFieldInstances()) {
				// Names must match exactly, and matches from every pointcut are returned, so the
				// result can hold several entries or none.
				if (fieldInstance.getName().equals(name)) {
					fieldInstances.add(fieldInstance);
				}
			}
		}
		
		return fieldInstances;
	}
}
