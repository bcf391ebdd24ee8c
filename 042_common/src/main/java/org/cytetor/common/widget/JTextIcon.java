package org.cytetor.common.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Icon that paints a text string.
 * You get a similar appearance like in a JLabel if you
 * JButton.setText() and setIcon(textIcon) are calles on the same 
 * JButton. But to get the same appearance in a JMenuItem you only can
 * use one string or one icon. The same for Items in a JPopupMenu.  
 */
public class JTextIcon implements Icon
{
    /**
     * Read once when the class loads, so every icon made with the one-argument constructor shares
     * this font, and a later look-and-feel change does not reach it.
     */
    private static final Font defaultFont = UIManager.getFont("Button.font");

	/**
	 * true if the system property "swing.aatext" is set to true
	 */
	private static final boolean antialiased = Boolean.getBoolean("swing.aatext");


	/**
	 * This Container is never shown. It is only asked for font metrics, so width and height are
	 * known before the icon is first painted.
	 */
	private final Component component = new Container(); // used only to obtain font metrics

	/**
	 * graphic font value
	 */
	private Font font;

	/**
	 * foreground color
	 */
	private Color foreground = UIManager.getColor("Button.foreground");

	/**
	 * background color
	 */
	private Color background = UIManager.getColor("Button.background");


	/**
	 * text to display
	 */
	protected final String text;

	/**
	 * the text FontMetrics
	 */
	protected FontMetrics fontMetrics;

    /**
     * defines if the icon should be filled before 
     */
    private boolean paintBackground = false;
    
	/**
	 * icon width
	 */
	private int width = 0, 

	/**
	 * icon height
	 */
	height = 0;


    /**
     * Create a new JTextIcon using the UIManager's defined Button font and the
     * specified text.
     * 
     * @param text text
     */
	public JTextIcon(String text)
	{
		this(text, defaultFont);
	}

	/**
	 * Create a new JTextIcon using the specified text and font.
	 * 
	 * @param text
	 *            text to display
	 * @param font
	 *            font to use
	 */
	public JTextIcon(String text, Font font)
	{
		this.text = text;
		this.font = font;

		computeUnits();
	}


	/**
	 * Width is the advance of the whole string. Height is ascent plus descent, without leading, so
	 * the box fits one text line. This must run again whenever the font changes, as setFont does.
	 */
	private final void computeUnits()
	{
		fontMetrics = component.getFontMetrics(font);
		
		width	= fontMetrics.stringWidth(text);
		height	= fontMetrics.getAscent() + fontMetrics.getDescent();
	}


	/**
	 * Get font
	 * @return Font
	 */
	public final Font getFont()					{ return font; }

    /**
     * Set font
     * @param font Font
     */
	public final void setFont(Font font)		{ this.font = font; computeUnits(); }


	/**
	 * Get foreground color
	 * @return Color
	 */
	public final Color getForeground()			{ return foreground; }

    /**
     * Set the foreground color
     * @param foreground Color
     */
	public final void setForeground(Color foreground)	{ this.foreground = foreground; }


	/**
	 * Get background color
	 * @return Color
	 */
	public final Color getBackground()			{ return background; }

    /**
     * Set the background color
     * @param background Color
     */
	public final void setBackground(Color background)	{ this.background = background; }

    /**
     * Toggles the background painted flag
     * 
     * @param flag background painted flag
     */
	public final void setBackgroundPainted(boolean flag)	{ this.paintBackground = flag; }


	/**
	 * Get the icon height
	 * @return int
	 */
	public final int getIconHeight()			{ return height; }

    /**
     * Get the icon witdh
     * @return int
     */
	public final int getIconWidth()				{ return width; }


	/**
	 * Paints the icon. Uses the set font, foreground color and backgound color
	 * to display the text. The background WILL BE DRAWN ONLY IF the backgound
     * painted flag is set!
	 */
	public final void paintIcon(Component c, Graphics graphics, int x, int y)
	{
		// Assumes the graphics passed in is a Graphics2D, which Swing paint graphics are.
		Graphics2D g2 = (Graphics2D) graphics;

		if (antialiased)
		{
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		}

        
		// save original values
		Font font = g2.getFont();
		// Font and color are saved here and restored at the end, so the caller's graphics keeps
		// its own font and color after painting.
		Color color = g2.getColor();

		// paint background
        if (paintBackground)
        {
    		g2.setColor(background);
            // Uses the cached width and height, so the fill covers exactly the measured text box
            // whose top-left corner is at (x, y).
            g2.fillRect(x, y, width, height);
        }
        
		g2.setFont(this.font);
		g2.setColor(foreground);
		// drawString places the baseline, so the ascent is added to move from the icon's top edge
		// to the baseline. For example, an ascent of 12 at y 4 puts the baseline at 16.
		g2.drawString(this.text, x, y + fontMetrics.getAscent());

		// restore original values
		g2.setFont(font);
		g2.setColor(color);
	}
}
