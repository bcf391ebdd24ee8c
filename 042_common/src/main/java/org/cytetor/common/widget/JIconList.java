package org.cytetor.common.widget;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * This class implements an icon that can detain several icons with a specific orientation.
 * <p>
 * The number of items and the orientation of this icon can be dynamically changed. Update of the
 * obtained icon depends on the implementation of the icons included in the list.
 * 
 */
public class JIconList implements Icon {

  /**
   * Default padding to apply between two sub-icons.
   */
  public static final int DEFAULT_ICON_PADDING = 2;

  /**
   * A private copy; the caller's list is never changed through this icon.
   */
  protected final List<Icon>  iconList;

  private int                 orientation;

  private int                 width            = 0;

  private int                 height           = 0;

  private int                 iconPadding      = DEFAULT_ICON_PADDING;

  /**
   * Constructs a new instance of this class with a horizontal orientation and no initial icons.
   */
  public JIconList() {
    this(SwingConstants.HORIZONTAL);
  }

  /**
   * Constructs a new instance of this class with the specified orientation and no initial icons.
   * 
   * @param orientation orientation of the list icon; acceptable values are
   *            {@link SwingConstants#HORIZONTAL}, {@link SwingConstants#VERTICAL}
   */
  public JIconList(int orientation) {
    this(new ArrayList<Icon>(), orientation);
  }

  /**
   * Constructs a new instance of this class with a horizontal orientation and the specified icons.
   * 
   * @param icons array of icons which compound this {@link JIconList}
   */
  public JIconList(Icon... icons) {
    this(SwingConstants.HORIZONTAL, icons);
  }

  /**
   * Constructs a new instance of this class with the specified orientation and icons.
   * 
   * @param orientation orientation of the list icon; acceptable values are
   *            {@link SwingConstants#HORIZONTAL}, {@link SwingConstants#VERTICAL}
   * @param icons array of icons which compound this {@link JIconList}
   */
  public JIconList(int orientation, Icon... icons) {
    // Arrays.asList gives a fixed-size view of the array; the copy made by the next constructor is
    // what makes add and remove possible.
    this(Arrays.asList(icons), orientation);
  }

  /**
   * Constructs a new instance of this class with an initial set of icons and orientation.
   * 
   * @param iconList list of icons which compound this {@link JIconList}
   * @param orientation orientation of the list icon; acceptable values are
   *            {@link SwingConstants#HORIZONTAL}, {@link SwingConstants#VERTICAL}
   */
  public JIconList(List<Icon> iconList, int orientation) {
    this.iconList = new ArrayList<Icon>();
    this.iconList.addAll(iconList);
    // An invalid orientation falls back to horizontal here, while setOrientation ignores it and
    // keeps the current one.
    this.orientation = isValidOrientation(orientation) ? orientation : SwingConstants.HORIZONTAL;
    // Sizes are cached, so every mutator must call computeUnits. A member icon that changes size
    // later is not picked up until the next change to this list.
    computeUnits();
  }

  /**
   * Checks if the specified value corresponds to one of the valid orientation constants, as defined
   * by {@link SwingConstants}. Here, the valid orientations are
   * {@link SwingConstants#HORIZONTAL}, {@link SwingConstants#VERTICAL}.
   * 
   * @param orientation value to check
   * @return true if the value corresponds to a valid orientation, false otherwise
   */
  private final boolean isValidOrientation(int orientation) {
    return orientation == SwingConstants.HORIZONTAL || orientation == SwingConstants.VERTICAL;
  }

  /**
   * Adds a new icon to this list.
   * 
   * @param icon new icon to add to this list
   */
  public final void add(Icon icon) {
    iconList.add(icon);
    computeUnits();
  }

  /**
   * Adds a set of new icons to this list.
   * 
   * @param icons list of new icons to add to this list
   */
  public final void addAll(Collection<Icon> icons) {
    iconList.addAll(icons);
    computeUnits();
  }

  /**
   * Removes an icon from this list.
   * 
   * @param icon icon to remove from this list
   */
  public final void remove(Icon icon) {
    // Removes only the first equal occurrence; duplicates are allowed, and removeAll drops every
    // occurrence.
    iconList.remove(icon);
    computeUnits();
  }

  /**
   * Removes a set of icons from this list.
   * 
   * @param icons list of icons to remove from this list
   */
  public final void removeAll(Collection<Icon> icons) {
    iconList.removeAll(icons);
    computeUnits();
  }

  /**
   * Internal method to compute some units used to calculate the values returned by the method
   * {@link #getIconHeight()} and {@link #getIconWidth()}.
   * <p>
   * This method is called when the list is modified or when the orientation or the padding is
   * changed.
   */
  private final void computeUnits() {
    // Example, horizontal, padding 2, icons 16 x 16 and 8 x 12: width 16 + 2 + 8 = 26, height 16.
    // An empty list gives 0 x 0; a null icon throws NullPointerException here.
    width = height = 0;
    boolean fi = true;
    boolean horiz = (orientation == SwingConstants.HORIZONTAL);
    for (Icon icon : iconList) {
      // Padding goes before every icon except the first, so n icons get n - 1 paddings.
      if (fi) // first icon (skip padding)
        fi = false;
      else
        // add padding only if the list is not empty; ie not first icon
        if (horiz) width += iconPadding;
        else height += iconPadding;

      if (horiz) {
        width += icon.getIconWidth();
        height = Math.max(height, icon.getIconHeight());
      } else {
        width = Math.max(width, icon.getIconWidth());
        height += icon.getIconHeight();
      }
    }
  }

  /**
   * Returns the orientation used by this list to draw its icons ( {@link SwingConstants#HORIZONTAL}
   * or {@link SwingConstants#VERTICAL}).
   * 
   * @return the orientation of this icon
   */
  public final int getOrientation() {
    return orientation;
  }

  /**
   * Sets the orientation to use when drawing icons in this list.
   * 
   * @param orientation new orientation to use (constants {@link SwingConstants#HORIZONTAL} or
   *            {@link SwingConstants#VERTICAL})
   */
  public final void setOrientation(int orientation) {
    if (!isValidOrientation(orientation)) return;
    this.orientation = orientation;
    computeUnits();
  }

  /**
   * Returns the current padding which is applied between two consecutive component icons.
   * 
   * @return the current padding, in pixels
   */
  public final int getIconPadding() {
    return iconPadding;
  }

  /**
   * Sets the padding to apply between two consecutive component icons.
   * 
   * @param iconPadding the padding to use (in pixels), must not be negative
   */
  public final void setIconPadding(int iconPadding) {
    // Negative values are ignored silently; zero packs the icons edge to edge.
    if (iconPadding < 0) return;
    this.iconPadding = iconPadding;
    computeUnits();
  }

  /**
   * Returns the width of this icon. The size of this composite icon is dependent of the orientation
   * of the icon.
   * <p>
   * <ul>
   * <li>for an horizontal orientation, basically the width is the sum of the widths of all
   * component icons;</li>
   * <li>for a vertical orientation, this width is equal to the maximal width of all component
   * icons.</li>
   * </ul>
   * <p>
   * This value also includes paddings between icons.
   * 
   * @return the complete width of this icon
   */
  @Override
  public final int getIconWidth() {
    return width;
  }

  /**
   * Returns the height of this icon. The size of this composite icon is dependent of the
   * orientation of the icon.
   * <p>
   * <ul>
   * <li>for an horizontal orientation, basically the height is the maximal height of all component
   * icons;</li>
   * <li>for a vertical orientation, this height is equal to the sum of the heights of all component
   * icons.</li>
   * </ul>
   * <p>
   * This value also includes paddings between icons.
   * 
   * @return the complete height of this icon
   */
  @Override
  public final int getIconHeight() {
    return height;
  }

  /**
   * Draws this icon to the specified graphics context at the given location.
   * <p>
   * <i>x</i> and <i>y</i> parameters specify the top-left corner of the icon bounds shape.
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
    for (Icon icon : iconList) {
      // Each icon is centered across the list's axis, with integer division rounding down: a
      // height of 16 and an icon height of 12 give an offset of 2, and a height of 15 gives 1.
      icon.paintIcon(c, g, orientation == SwingConstants.HORIZONTAL ? x : (x + (width - icon.getIconWidth())
          / 2), orientation == SwingConstants.VERTICAL ? y : (y + (height - icon.getIconHeight()) / 2));
      // Steps by the same size plus padding used in computeUnits, so the last icon ends at the
      // cached width or height.
      if (orientation == SwingConstants.HORIZONTAL)
        x += icon.getIconWidth() + iconPadding;
      else
        y += icon.getIconHeight() + iconPadding;
    }
  }

}
