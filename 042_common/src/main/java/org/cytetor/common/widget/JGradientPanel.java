package org.cytetor.common.widget;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

/**
 * Panel with a gradient background
 * 
 */
public final class JGradientPanel extends JPanel {

  private Color c1, c2;

  private GradientPaint gradient;

  /**
   * Creates and returns a new instance of {@code JGradientPanel}.
   * 
   * @param c1 top-left color of this panel
   * @param c2 bottom-right color of this panel
   */
  public JGradientPanel(Color c1, Color c2) {
    this.c1 = c1;
    this.c2 = c2;
  }

  @Override
  protected void paintComponent(Graphics g) {
    int width = getWidth();
    int height = getHeight();

    // The paint is cached and rebuilt only when the size changes; its second point always equals
    // the last width and height painted.
    if (gradient == null) {
      // Runs diagonally from c1 at the top-left to c2 at the bottom-right, and does not repeat.
      gradient = new GradientPaint(0, 0, c1, width, height, c2, false);
    } else {
      Point2D pt2 = gradient.getPoint2();
      if ((pt2.getX() != width) || (pt2.getY() != height)) gradient = new GradientPaint(0, 0, c1, width, height, c2,
          false);
    }

    Graphics2D g2d = (Graphics2D) g;
    g2d.setPaint(gradient);
    g2d.fillRect(0, 0, width, height);
  }

}
