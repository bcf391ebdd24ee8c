/*
 * Reports operating-system facts from system properties and screen sizes from the default AWT
 * toolkit. Every size method here scales by szFactor, so callers get fractions of 80% of the
 * screen, not of the full screen.
 */
package org.cytetor.weaver.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Toolkit;

import javax.swing.SwingUtilities;

public class Workstation
{
	/* ***********************************************************
	 *
	 * OS.
	 *
	 * *********************************************************** */
	
	public static final String OS_NAME = System.getProperty("os.name");
	public static final String PATH_SEPARATOR = System.getProperty("path.separator");
	
	public static final boolean isWindowsOS()
	{
		// The OS name must contain "win" in any case, and the path separator must also be ';'.
		return OS_NAME.toLowerCase().indexOf("win")!=-1 && PATH_SEPARATOR.equals(";");
	}

	/* ***********************************************************
	 *
	 * Screen
	 *
	 * *********************************************************** */
	
	public final static Point mouseLocation(Component c)
	{
		final PointerInfo pi = MouseInfo.getPointerInfo();
		final Point p = pi.getLocation();
		// Converts the point in place from screen coordinates to c's own coordinate space.
		SwingUtilities.convertPointFromScreen(p, c);
		return p;
	}

	public static final Toolkit toolkit = Toolkit.getDefaultToolkit();
	public static final float szFactor = 0.80f;

	public final static Dimension getWindowBestSize()
	{
		final Dimension size = toolkit.getScreenSize();
		// A 1920x1080 screen gives 1536x864.
		size.setSize(szFactor*size.width, szFactor*size.height);
		return size;
	}

	public final static int getWidthPixelSize(double factor)
	{
		return getPixelSize(toolkit.getScreenSize().width, factor);
	}

	public final static int getHeightPixelSize(double factor)
	{
		return getPixelSize(toolkit.getScreenSize().height, factor);
	}

	public static final int getPixelSize(int size, double factor)
	{
		// A 1920-pixel width with factor 0.5 gives (int)(1920*0.8*0.5) = 768.
		return (int)(size*szFactor*factor);
	}

}
