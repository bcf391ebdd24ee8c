/*
 * Shifts every RGB channel of a colour by the same amount, clamped to 0..255, or inverts each
 * channel.
 */
package org.cytetor.weaver.util;

import java.awt.Color;

public class ColorUtil
{
	public static final Color deriveColor(Color color, int percent)
	{
		int r = color.getRed() + percent;
		int g = color.getGreen() + percent;
		int b = color.getBlue() + percent;
		final int neg = percent < 0 ? -1 : 1;

        // Only the side the shift can cross needs clamping: (250,10,0) shifted by +20 gives
        // (255,30,20), and shifted by -20 gives (230,0,0).
        r = neg < 0 ? Math.max(r, 0) : Math.min(r, 255);
        g = neg < 0 ? Math.max(g, 0) : Math.min(g, 255);
        b = neg < 0 ? Math.max(b, 0) : Math.min(b, 255);

		return new Color(r, g, b);
	}

	public static final Color invert(Color color)
	{
		int r = 255 - color.getRed();
		int g = 255 - color.getGreen();
		int b = 255 - color.getBlue();

		return new Color(r, g, b);
	}
}
