/*
 * Helpers for icons and for rendering a Swing component into an image file. Format names are
 * checked against the writer names ImageIO reports when the class loads. The file name's suffix
 * picks the format, createImage paints the component into a padded buffer, and ImageIO encodes it,
 * with an alpha channel only for PNG.
 */
package org.cytetor.weaver.util.image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ImageUtil {
	/**
	 * Lookups in this list are exact and case-sensitive, so a suffix counts only if it is spelled
	 * the way ImageIO names one of its writers.
	 */
	public final static Collection supportedWriteFormats = Arrays.asList(ImageIO.getWriterFormatNames());
	public final static Collection alphaImageFormats     = Arrays.asList(new String[]{"PNG", "png"});
	
	
	
	/*=========================================================================
	|   icon methods
	+========================================================================*/
	public final static Icon merge(Icon i1, Icon i2, int pos) {
		return new CompoundIcon(i1, i2, pos);
	}
	
	
	
	/*=========================================================================
	|   image methods
	+========================================================================*/
	public final static ImageIcon scale(ImageIcon img, int w, int h) {
		return new ImageIcon(img.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
	}
	
	
	
	/*=========================================================================
	|   static methods
	+========================================================================*/
	public final static boolean  isFormatSupportAlpha(String format) {
		return alphaImageFormats.contains(format);
	}
	
	public final static boolean  isFormatSupportedForWritting(String format) {
		return supportedWriteFormats.contains(format);
	}
	
	public final static boolean isWriteSupported(File file) {
		return isFormatSupportedForWritting(getImageFormat(file));
	}
	public final static boolean isWriteSupported(String file) {
		return isFormatSupportedForWritting(getImageFormat(file));
	}
	
	public final static String getImageFormat(File file) {
		return (file.isDirectory()) ? null : getImageFormat(file.getName());
	}
	public final static String getImageFormat(String file) {
		// Takes the text after the last dot, so "chart.png" gives "png". With no dot, or with a
		// suffix not among the writer names, the result is null.
		int    index = file.lastIndexOf('.');
		String sub   = (index==-1 ? null : file.substring(index+1));
		return (supportedWriteFormats.contains(sub)) ? sub : null;
	}
	
	
	
	/*
	 *=========================================================================
	 *  image export
	 *=========================================================================
	 */
	public final static BufferedImage createImage(JComponent cmp) {
		return createImage(cmp, false);
	}
	public final static BufferedImage createImage(JComponent cmp, boolean transparent) {
		Dimension d  = cmp.getPreferredSize();
		int       gap= 10;
		// Adds a 10-pixel margin on every side: a 200x100 preferred size gives a 220x120 image.
		int       width = d.width+gap*2, height = d.height+gap*2;
		BufferedImage image = new BufferedImage(width, height, (transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB));
		Graphics      gp  = image.getGraphics();
		// The whole image, margin included, is filled with the component's background before
		// translate shifts painting so the component lands at (10,10).
		gp.setColor(cmp.getBackground());
		gp.fillRect(0,0, width, height);
		gp.translate(gap, gap);
		cmp.paint(gp);
		return image;
	}
	
	public final static void write(JComponent cmp, String fileName) throws Exception {
		write(cmp, new File(fileName));
	}
	public final static void write(JComponent cmp, File file) throws Exception{
		// The stream is closed in the finally block even when the format check or the encoding
		// throws.
		FileOutputStream fo = new FileOutputStream(file);
		try {
			write(cmp, getImageFormat(file), fo);
		} finally {
			fo.close();
		}
	}
	public final static void write(JComponent cmp, String format, OutputStream out) throws Exception {
		// A null format from getImageFormat also fails here, because the writer name list holds no
		// null.
		if (!isFormatSupportedForWritting(format)) {
			throw new Exception("Unsupported image format ("+format+")");
		} else {
			ImageIO.write(createImage(cmp, isFormatSupportAlpha(format)), format, out);
			// Flushes but does not close out; closing stays with the caller that opened the
			// stream.
			out.flush();
		}
	}
	
}
