/*
 * Draws one icon with a second icon overlaid at one of nine anchor positions, inside a box as
 * large as the bigger of the two in each dimension. The base is painted first at the given origin,
 * then the overlay on top of it.
 */
package org.cytetor.weaver.util.image;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class CompoundIcon implements Icon {
	private final Icon base,over;
	private final int pos;
	
	
	
	/*=========================================================================
	|   constructor
	+========================================================================*/
	public CompoundIcon(Icon i1, Icon i2, int position) {
		base = i1;
		over = i2;
		pos  = position;
	}
	
	
	
	/*=========================================================================
	|   implemented methods
	+========================================================================*/
	public final int getIconWidth() {
		return Math.max(base.getIconWidth(), over.getIconWidth());
	}
	public final int getIconHeight() {
		return Math.max(base.getIconHeight(), over.getIconHeight());
	}
	// pos: 0 = center, 1..8 = N, NE, E, SE, S, SW, W, NW
	public final void paintIcon(Component cmp, Graphics gph, int x, int y) {
		base.paintIcon(cmp, gph, x,y);
		// Horizontal offset is centered for 0, N and S, and right-aligned for NE, E and SE. For
		// example, a 16-wide base and an 8-wide overlay at pos 3 shift x by 8.
		if (pos==1 || pos==0 || pos==5)
			x += (getIconWidth() -over.getIconWidth())/2;
		else if (pos==2 || pos==3 || pos==4)
			x += getIconWidth() -over.getIconWidth();
		// Vertical offset works the same way: pos 3 with heights 16 and 8 shifts y by 4. Pos 8, or
		// any value outside 0..8, leaves the overlay at the top-left corner.
		if (pos==7 || pos==0 || pos==3)
			y += (getIconHeight() -over.getIconHeight())/2;
		else if (pos==4 || pos==5 || pos==6)
			y += getIconHeight() -over.getIconHeight();
		over.paintIcon(cmp, gph, x,y);
	}
	
}
