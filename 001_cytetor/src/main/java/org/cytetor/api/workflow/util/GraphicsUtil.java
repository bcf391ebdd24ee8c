package org.cytetor.api.workflow.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.QuadCurve2D;

/**
 * Helper class to draw points, lines, shapes...
 */
public final class GraphicsUtil {

    /**
     * Draw a string at location ( x, y )
     * 
     * @param g
     *            graphic context used to draw the string
     * @param s
     *            the string to be drawn
     * @param f
     *            font
     * @param c
     *            fill color
     * @param x
     *            location in X coordinate
     * @param y
     *            location in Y coordinate
     */
    public static final void drawString(Graphics g, String s, Font f, Color c,
            int x, int y) {
        FontMetrics fm = g.getFontMetrics(f);
        // The font and color stay set on g after return; callers that need their previous values
        // must restore them.
        g.setFont(f);
        g.setColor(c);
        // Treats y as the top of the text box, not the baseline. With leading 2 and ascent 12, y =
        // 10 puts the baseline at 24.
        g.drawString(s, x, y + fm.getLeading() + fm.getAscent());
    }

    /**
     * Draw the outline of the specified shape using the specified color
     * 
     * @param g
     *            graphic context used to draw the shape
     * @param s
     *            the shape to be drawn
     * @param c
     *            the color of the drawing
     */
    public static final void drawShape(Graphics g, Shape s, Color c) {
        ((Graphics2D) g).setColor(c);
        ((Graphics2D) g).draw(s);
    }

    /**
     * Draw a shape following an outline
     * 
     * @param graphics
     *            The graphic context
     * @param shape
     *            The shape
     * @param color
     *            The line color
     * @param lineWidth
     *            the width of the outline (in pixels)
     */
    public static final void drawShape(Graphics graphics, Shape shape,
            Color color, int lineWidth) {
        // Both drawShape overloads cast to Graphics2D, so a plain Graphics throws
        // ClassCastException.
        Graphics2D g2d = ((Graphics2D) graphics);
        // The stroke is saved and restored so later drawing on the same context keeps the caller's
        // line width. The color is not restored.
        Stroke oldStroke = g2d.getStroke();
        g2d.setStroke(new BasicStroke(lineWidth));
        drawShape(graphics, shape, color);
        g2d.setStroke(oldStroke);
    }

    /**
     * Fill the specified shape using the specified color
     * 
     * @param g
     *            graphic context used to fill the shape
     * @param s
     *            the shape to be filled
     * @param c
     *            the color to fill the shape
     */
    public static final void fillShape(Graphics g, Shape s, Color c) {
        ((Graphics2D) g).setColor(c);
        ((Graphics2D) g).fill(s);
    }

    /**
     * Control points come from ShapeFactory.getCubicCurve. The color stays set on g afterwards.
     */
    public static final void drawCubicCurve(Graphics g, Color c, Point source,
            Point target) {
        CubicCurve2D curve = ShapeFactory.getCubicCurve(source, target);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(c);
        g2d.draw(curve);
    }

    /**
     * The curve leaves source horizontally and enters target vertically; see
     * ShapeFactory.getQuadCurve.
     */
    public static final void drawQuadCurve(Graphics g, Color c, Point source,
            Point target) {
        QuadCurve2D curve = ShapeFactory.getQuadCurve(source, target);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(c);
        g2d.draw(curve);
    }

    public static final void drawPath(Graphics g, Color c, Point source,
            Point target) {
        // Defaults to a 20-pixel offset from each end and a 1-pixel stroke.
        drawPath(g, c, source, target, 20, 1.0F);
    }

    public static final void drawPath(Graphics g, Color c, Point source,
            Point target, int offset) {
        drawShape(g, ShapeFactory.getPath(source, target, offset), c);
    }

    public static final void drawPath(Graphics g, Color c, Point source,
            Point target, int offset, float w) {
        // The stroke is swapped only around the inner call and restored afterwards, as in
        // drawShape with a line width.
        Graphics2D g2d = (Graphics2D) g;
        Stroke oldStroke = g2d.getStroke();
        g2d.setStroke(new BasicStroke(w));
        drawPath(g, c, source, target, offset);
        g2d.setStroke(oldStroke);
    }

}
