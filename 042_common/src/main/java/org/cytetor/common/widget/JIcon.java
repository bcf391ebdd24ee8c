package org.cytetor.common.widget;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * This class implements an icon, more specifically it wraps another given icon and can eventually
 * rotate it.
 * 
 */
public class JIcon implements Icon {

  /**
   * No rotation: the icon is not rotated.
   */
  public static final int ROTATE_NONE  = 0;

  /**
   * Rotation to the right: the icon is rotated by 90 degrees to the right.
   */
  public static final int ROTATE_RIGHT = 1;

  /**
   * Rotation to the left: the icon is rotated by 90 degrees to the left.
   */
  public static final int ROTATE_LEFT  = -1;

  private final Icon      icon;

  private final int       rotation;

  private final boolean   isRotating;

  private int             width        = 0;

  private int             height       = 0;

  /**
   * Constructs a new instance of {@code JIcon}, with no rotation.
   * 
   * @param icon the icon to wrap
   */
  public JIcon(Icon icon) {
    this(icon, ROTATE_NONE);
  }

  /**
   * Constructs a new instance of {@code JIcon} with the specified rotation.
   * 
   * @param icon the icon to wrap
   * @param rotation the rotation to apply to the wrapped icon ({@link #ROTATE_NONE},
   *            {@link #ROTATE_RIGHT} or {@link #ROTATE_LEFT}); other values are ignored
   */
  public JIcon(Icon icon, int rotation) {
    this.icon = icon;
    isRotating = rotation == ROTATE_LEFT || rotation == ROTATE_RIGHT;
    // Any value other than ROTATE_LEFT or ROTATE_RIGHT becomes 0, so rotation is always -1, 0 or
    // 1.
    this.rotation = isRotating ? rotation : ROTATE_NONE;
    // The size is taken once here; a later size change of the wrapped icon is not reflected.
    computeUnits();
  }

  /**
   * Checks if the wrapped icon is rotating.
   * 
   * @return true if rotating, false if not
   */
  public final boolean isRotating() {
    return isRotating;
  }

  /**
   * Internal method to compute some units used to calculate the values returned by the method
   * {@link #getIconHeight()} and {@link #getIconWidth()}.
   * <p>
   * This method is called on construction.
   */
  private final void computeUnits() {
    int iconW = icon.getIconWidth();
    int iconH = icon.getIconHeight();
    // A quarter turn swaps the sides: a 16 x 24 icon reports 24 x 16 when rotating.
    width = isRotating ? iconH : iconW;
    height = isRotating ? iconW : iconH;
  }

  /**
   * Returns the icon height. The returned value takes rotation into account.
   * 
   * @return the icon height, in pixels
   */
  @Override
  public final int getIconHeight() {
    return height;
  }

  /**
   * Returns the wrapped icon width. The returned value takes rotation into account.
   * 
   * @return the icon width, in pixels
   */
  @Override
  public final int getIconWidth() {
    return width;
  }

  /**
   * Draws the wrapped icon to the specified graphics context at the given location.
   * <p>
   * <i>x</i> and <i>y</i> parameters specify the top-left corner of the icon bounds shape, which
   * may be rotated depending on the current rotation value of this icon.
   * <p>
   * This method is an internal method, it shall not be called externally.
   * 
   * @param c component the icon is painted for
   * @param g graphics context to draw the icon on
   * @param x x-coordinate top-left corner of the icon bounds shape, in {@code g} graphics context
   *            coordinate system
   * @param y y-coordinate top-left corner of the icon bounds shape, in {@code g} graphics context
   *            coordinate system
   */
  @Override
  public final void paintIcon(Component c, Graphics g, int x, int y) {
    Graphics2D g2d = (Graphics2D) g;
    if (isRotating) {
      // Plus or minus a quarter turn. In Java 2D positive angles turn clockwise because y points
      // down, so ROTATE_RIGHT turns clockwise.
      double angle = Math.PI / 2 * rotation;
      // The origin goes where the icon's bottom-left corner lands after turning: the top-left of
      // the bounds for a right turn, the bottom-right for a left turn. Painting at y = -height
      // then fills exactly x..x+width, y..y+height.
      int tx = rotation == ROTATE_LEFT ? (x + width) : x;
      int ty = rotation == ROTATE_LEFT ? (y + height) : y;
      g2d.translate(tx, ty);
      g2d.rotate(angle);
      icon.paintIcon(c, g2d, 0, -icon.getIconHeight());
      // Undone in reverse order so the caller's transform is restored.
      g2d.rotate(-angle);
      g.translate(-tx, -ty);
    } else {
      icon.paintIcon(c, g, x, y);
    }
  }

}
