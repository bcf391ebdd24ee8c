package org.cytetor.api.workflow.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.QuadCurve2D;

/**
 * Helper class to build shapes
 */
public final class ShapeFactory {

    /**
     * Builds an orthogonal connector that leaves p1 horizontally by offset pixels and enters p2
     * horizontally from its left side.
     */
    public static final GeneralPath getPath(Point p1, Point p2, int offset) {
        Rectangle r = new Rectangle();
        // True when p2 lies more than 2*offset right of p1. With p1.x=0, p2.x=100 and offset 20,
        // 20 < 80 gives true.
        boolean direct = p1.x + offset < p2.x - offset;
        if (direct)
            r.setRect(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y);
        else
            r.setRect(p2.x - offset, p1.y, p1.x + offset - (p2.x - offset),
                    p2.y - p1.y);

        GeneralPath gp = new GeneralPath();
        // Direct case: p1=(0,0), p2=(100,60), offset 20 gives
        // (0,0),(20,0),(50,0),(50,30),(50,60),(100,60).
        gp.moveTo(p1.x, p1.y); // left to right
        float x = p1.x, y = p1.y;
        x = p1.x + offset;
        gp.lineTo(x, y); // we leave offset pixels for the contact points to
        // move on component side, in X
        if (direct) {
            x = (float) r.getCenterX();
            gp.lineTo(x, y); // we draw half of the line horizontally
        }
        y = (float) r.getCenterY();
        gp.lineTo(x, y); // and we draw vertical line
        // Loop-back case: p1=(100,0), p2=(50,60), offset 20 gives
        // (100,0),(120,0),(120,30),(30,30),(30,60),(50,60).
        if (!direct) {
            x = (float) r.x;
            gp.lineTo(x, y);
        } // and half of the line horizontally
        gp.lineTo(x, p2.y); // and we draw vertical line
        gp.lineTo(p2.x, p2.y); // draw the rest of the link to the
        // second component
        return gp;
    }

    public static final CubicCurve2D getCubicCurve(Point startPoint,
            Point endPoint) {
        // Both control points are pulled horizontally by |dx|, so the curve leaves start to the
        // right and enters end from the left. When dx is 0 it degenerates to a straight line.
        int dx = Math.abs(endPoint.x - startPoint.x);
        return new CubicCurve2D.Float(startPoint.x, startPoint.y, startPoint.x
                + dx, startPoint.y, endPoint.x - dx, endPoint.y, endPoint.x,
                endPoint.y);

    }

    public static final QuadCurve2D getQuadCurve(Point startPoint, Point endPoint) {
        // The control point sits at (end.x, start.y), so the curve starts horizontal and ends
        // vertical.
        return new QuadCurve2D.Float(startPoint.x, startPoint.y, endPoint.x,
                startPoint.y, endPoint.x, endPoint.y);

    }

    public static final Shape getLeftArrow(Point center, int width, int height) {
        return getArrow(center, width, height, 2);
    }

    public static final Shape getRightArrow(Point center, int width, int height) {
        return getArrow(center, width, height, 4);
    }

    public static final Shape getUpArrow(Point center, int width, int height) {
        return getArrow(center, width, height, 1);
    }

    public static final Shape getDownArrow(Point center, int width, int height) {
        return getArrow(center, width, height, 3);
    }

    /**
     * Build a triangular arrow
     * 
     * @param direction
     *            1 for up, 2 for left, 3 for down, 4 for right
     */
    public static final Shape getArrow(Point center, int width, int height,
            int direction) {
        // The center point is the arrow's tip, not its middle; the base lies half a width or half
        // a height away.
        GeneralPath gp = new GeneralPath();
        gp.moveTo(center.x, center.y); // default starts to the top

        // Values 1 and 3 (up/down) get a horizontal base. Any direction other than 1, 2 or 3
        // builds the right-pointing arrow, as 4 does.
        boolean horizontal = direction == 3 || direction == 1;
        boolean pointsLeft = direction == 2;
        boolean pointsUp = direction == 1;
        // Integer halves make odd sizes uneven. For up with width 7, the base runs from center.x-3
        // to center.x+4.
        int x = center.x + width / 2 * (pointsLeft ? 1 : -1);
        int y = center.y - height / 2 * (pointsUp ? -1 : 1);

        gp.lineTo(x, y);
        // Shift for filling
        if (horizontal) {
            x += width;
        } else {
            y += height;
        }

        gp.lineTo(x, y);
        gp.closePath();
        return gp;
    }

}
