package org.cytetor.api.workflow;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.SwingUtilities;

/**
 * Default implementation of the {@link IComponent} interface. This class
 * implements a selectable component.
 * 
 */
public class DefaultComponent extends AbstractComponentSelectable {

  private static final long serialVersionUID = 3860432293501296552L;
  public static final int   ARC              = 3;

  public final String       ID;

  /**
   * Constructor of the class <code>DefaultComponent</code>.
   * 
   * @param workflow
   *          the workflow to which this component belongs to.
   * @param id
   *          the node id.
   * @param x
   *          the top-left x position.
   * @param y
   *          the top-left y position.
   * @param width
   *          the width of the component.
   * @param height
   *          the height of the component.
   */
  public DefaultComponent(final Workflow workflow, final String id,
      final int x, final int y, final int width, final int height) {
    // Created without a parent.
    super(workflow);
    this.ID = id;
    // No children exist yet, so the locationChanged call from setLocation translates nothing.
    setLocation(x, y);
    setSize(width, height);
  }

  @Override
  protected void paintComponent(final Graphics g) {
    g.setColor(Color.blue);
    g.fillRoundRect(x, y, width, height, ARC, ARC);
  }

  @Override
  protected void paintText(final Graphics g) {
    final int w = SwingUtilities.computeStringWidth(g.getFontMetrics(), ID);
    g.setColor(Color.white);
    // Centred horizontally. For example, x=10 and width=40 give centre 30; a string 8 pixels wide
    // starts at 26. The baseline sits on the vertical centre, so the text appears just above it.
    g.drawString(ID, (int) getCenterX() - w / 2, (int) getCenterY());
  }

  @Override
  protected void paintChildren(final Graphics g) { /* Children are not painted */}

  @Override
  protected void paintSelection(final Graphics g) {
    g.setColor(Color.red);
    // drawRoundRect covers width+1 by height+1 pixels, so the outline reaches one pixel past the
    // fill on the right and bottom.
    g.drawRoundRect(x, y, width, height, ARC, ARC);
  }
}
