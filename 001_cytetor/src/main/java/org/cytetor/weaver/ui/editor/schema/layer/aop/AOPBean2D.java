/*
 * Draws a schema bean on the AOP layer as a 50-pixel circle with its icon in the middle, its name
 * at the top edge and an optional label at the bottom edge. Its pointcuts are child components
 * placed on a ring around it and joined to its centre by grey lines. The position is read from and
 * written back to the instance under the "aop" key. pcutMap links each PointcutInstance to its
 * drawn child, and sortPointcuts runs again on every paint so the ring follows the bean. Disabled
 * beans are painted at 40% opacity over an opaque backing disc, and invalid beans get the invalid
 * colours and only a remove action.
 */
package org.cytetor.weaver.ui.editor.schema.layer.aop;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.cytetor.api.workflow.IComponent;
import org.cytetor.api.workflow.annotations.Movable;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonBean2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.Util2D;
import org.cytetor.weaver.ui.editor.schema.instance.BeanInstance;
import org.cytetor.weaver.ui.editor.schema.instance.PointcutInstance;

@Movable(true)
public class AOPBean2D extends CommonBean2D<BeanInstance> {
	
	// ============================================================
	private static final int ORBITAL_RHO_DELTA = 30;

	
	// ============================================================
	private final Map<PointcutInstance, AOPPointcut2D> pcutMap = new HashMap<PointcutInstance, AOPPointcut2D>();

	
	// ============================================================
	public AOPBean2D(final CommonWorkflow wf, final BeanInstance bi) {
		super(wf, bi);
		
		// The saved "aop" location becomes the top-left corner of the circle's bounds.
		final Point p = bi.getLocation("aop");
		this.x = p.x;
		this.y = p.y;
		this.width = 50;
		this.height = 50;
		
		// Colours depend only on validity; restoreColors reapplies the same choice after drag
		// highlighting has tinted the background.
		setBackground(bi.isValid() ? Util2D.defaultBeanBackground : Util2D.invalidBeanBackground);
		setBorderColor(bi.isValid() ? Util2D.defaultBeanBorderColor : Util2D.invalidBeanBorderColor);


		/* pointcuts */
		for (final PointcutInstance pi : bi.getPointcuts()) {
			final AOPPointcut2D c = new AOPPointcut2D(wf, this, pi);
			addChild(c);
			this.pcutMap.put(pi, c);
		}
		
		// Initial ring placement; it is recomputed on each paint.
		sortPointcuts();
		
	}


	// ============================================================
	public final void restoreColors() {
		setBackground(this.instance.isValid() ? Util2D.defaultBeanBackground : Util2D.invalidBeanBackground);
		setBorderColor(this.instance.isValid() ? Util2D.defaultBeanBorderColor : Util2D.invalidBeanBorderColor);
	}
	
	
	/* places the pointcuts evenly on a circle around the bean, starting at the top */
	protected final void sortPointcuts() {
		// An empty map would make the angle step 2π/0, so nothing is placed.
		if (this.pcutMap.isEmpty()) return;

		int i = 0;
		
		final double cx = getCenterX();
		final double cy = getCenterY();
		// The angle step is 2π divided by the pointcut count: 4 pointcuts give π/2, 8 give π/4.
		final double ra = .5 * PI * 4 / this.pcutMap.size();
		// The first pointcut sits straight above the centre, at angle π/2. Later ones go clockwise
		// on screen because i·step is subtracted and y is flipped by cy − rho·sin.
		final double sa = .5 * PI;
		// The radius starts at half the width plus 30, which is 55 for a 50-pixel bean. computeRho
		// enlarges it when the step is small.
		final double rho = computeRho(ra, this.width / 2 + ORBITAL_RHO_DELTA, 24);
		
		// Iterates the instance's pointcut list, not the HashMap, so the ring order follows the
		// model order. Each pointcut must already have a pcutMap entry.
		for (final PointcutInstance pi : this.instance.getPointcuts()) {
			final double cr = sa - i * ra;
			final int x = (int) (cx + rho * cos(cr));
			final int y = (int) (cy - rho * sin(cr));
			
			this.pcutMap.get(pi).setCenterPoint(x, y);
			
			++i;
		}
	}

	protected final int computeRho(final double dr, final int initr, final int sv) {
		// A step of π/2 or more means at most four pointcuts, and the initial radius is used
		// unchanged.
		if (dr >= (.5 * PI)) {
			/* 最も単純な場合。つまり、90度より大きくなるはない */
			return initr;
		}
		
		int r = initr;
		// Grows r one pixel at a time until r·sin(step) reaches sv. With 8 pointcuts, sin(π/4) ≈
		// 0.707, so r = 55 already gives about 38.9 ≥ 24. With 24 pointcuts, sin(π/12) ≈ 0.259, so
		// r climbs to 93.
		for (;;) {
			if ((r * sin(dr)) >= sv) {
				break;
			}
			++r;
		}
		return r;
	}

	
	// ============================================================
	@Override
	public final Collection<Action> getActions() {
		// The cast assumes the bean belongs to a CommonWorkflow; that workflow's listener receives
		// the returned actions.
		final ActionListener l = ((CommonWorkflow) this.workflow).getActionListener();
		final Collection<Action> c = new ArrayList<Action>();
		
		// Invalid beans get only a remove action.
		if (! this.instance.isValid()) {
			c.add(Actions.getAction("action.remove", l));
			return c;
		}
		
		c.add(Actions.getAction("action.properties", l));
		c.add(Actions.getAction(this.instance.isEnabled() ? "action.disable" : "action.enable", l));
		c.add(null);
		
		c.add(Actions.getAction("action.remove", l));
		c.add(null);
		
		c.add(Actions.getAction("action.cut", l));
		c.add(Actions.getAction("action.copy", l));
		c.add(null);
		
		c.add(Actions.getAction("action.definition", l));
		c.add(Actions.getAction("action.help", l));
		
		return c;
	}
	
	@Override
	protected final void locationChanged(final int ox, final int oy, final int nx, final int ny) {
		// Persists the new top-left under the same "aop" key the constructor reads.
		this.instance.setLocation("aop", new Point(nx, ny));
		super.locationChanged(ox, oy, nx, ny);
	}
	
	@Override
	public void paint(final Graphics g) {
		final Graphics2D g2 = (Graphics2D) g;
		if (this.selected) {
			paintSelection(g);
		}
		
		final boolean enabled = this.instance.isEnabled();
		final Composite composite = g2.getComposite();
		if (! enabled) {
			// A disabled bean and its pointcuts are drawn at 40% opacity; the saved composite is
			// restored after painting.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .4F));
		}
		
		// Children are painted first so the connecting lines, which start at the bean's centre,
		// lie under the circle.
		paintChildren(g);
		paintBackgroundFrame(g);
		paintComponent(g);
		paintBorder(g);
		paintText(g);
		
		if (! enabled) {
			g2.setComposite(composite);
		}
	}

	@Override
	public final void paintBackgroundFrame(final Graphics g) {
		// Only disabled beans get the backing disc.
		if (this.instance.isEnabled()) return;
		
		final Graphics2D g2 = (Graphics2D) g;
		final Composite composite = g2.getComposite();
		// Forces full opacity while paint has set 40%. The solid disc in the workflow background
		// colour hides the lines behind the translucent circle.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.F));
		g2.setColor(this.workflow.getBackground());
		/* 最も単純にごまかす */
		g2.fillOval(this.x, this.y, this.width, this.height);
		g2.setComposite(composite);
	}

	@Override
	protected final void paintComponent(final Graphics g) {
		final Graphics2D g2 = (Graphics2D) g;
		
		/* components */
		g2.setColor(this.background);
		g2.fillOval(this.x, this.y, this.width, this.height);
		g2.setColor(this.borderColor);
		g2.drawOval(this.x, this.y, this.width, this.height);
		final ImageIcon icon = this.instance.getIcon();
		// Centres the icon in the circle using the icon's own size.
		final int ix = (int) (getCenterX() - (icon.getIconWidth() / 2));
		final int iy = (int) (getCenterY() - (icon.getIconHeight() / 2));
		g2.drawImage(icon.getImage(), ix, iy, icon.getImageObserver());
	}
	
	@Override
	protected final void paintText(final Graphics g) {
		final Graphics2D g2 = (Graphics2D) g;
		
		/* name */
		String name = this.instance.getName();
		// TextLayout rejects an empty string, so a space keeps a measurable box for a bean with no
		// name.
		if (name.isEmpty()) name = " ";
		final TextLayout layout = new TextLayout(name, Util2D.font, g2.getFontRenderContext());
		final float tw = layout.getAdvance();
		final float th = layout.getAscent() + layout.getDescent();
		final double tx = getCenterX() - (tw / 2);
		final double ty = this.y;
		// The box is padded 2 pixels left and right and 1 pixel top and bottom, has 5-pixel
		// rounded corners, and starts at the bean's top edge.
		final RoundRectangle2D rc = new RoundRectangle2D.Double(tx - 2, ty - 1, tw + 4, th + 2, 5, 5);
		// The name uses the label's colours reversed: the box is filled with textForeground and
		// the text drawn in textBackground.
		g2.setColor(Util2D.textForeground);
		g2.fill(rc);
		g2.setColor(Util2D.textBackground);
		layout.draw(g2, (float) tx, (float) ty + layout.getLeading() + layout.getAscent());
		
		final String label = this.instance.getLabel();
		if ((label == null) || label.isEmpty()) {
			return;
		}
		
		/* label */
		final TextLayout label2 = new TextLayout(label, Util2D.font, g2.getFontRenderContext());
		final float tw2 = label2.getAdvance();
		final float th2 = label2.getAscent() + label2.getDescent();
		final double tx2 = getCenterX() - (tw2 / 2);
		// The label box rests on the bean's bottom edge; its top is found by measuring up from
		// getMaxY.
		final double ty2 = getMaxY() - th2;
		final RoundRectangle2D rc2 = new RoundRectangle2D.Double(tx2 - 2, ty2 - 1, tw2 + 4, th2 + 2, 5, 5);
		g2.setColor(Util2D.textBackground);
		g2.fill(rc2);
		g2.setColor(Util2D.textForeground);
		g2.draw(rc2);
		label2.draw(g2, (float) tx2, (float) ty2 + label2.getLeading() + label2.getAscent());
	}

	@Override
	protected final void paintChildren(final Graphics g) {
		final Graphics2D g2 = (Graphics2D) g;

		// The ring is recomputed on every paint so pointcuts follow the bean after it moves.
		sortPointcuts();
		
		final double sx = getCenterX();
		final double sy = getCenterY();

		for (final IComponent c : this.children) {
			final double dx = c.getCenterX();
			final double dy = c.getCenterY();
			
			/* 線 */
			final Line2D line2d = new Line2D.Double(sx, sy, dx, dy);
			g2.setColor(Color.lightGray);
			g2.draw(line2d);
			
			c.paint(g);
		}
	}

}
