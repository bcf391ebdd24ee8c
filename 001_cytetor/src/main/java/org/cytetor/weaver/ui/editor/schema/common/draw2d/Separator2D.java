/*
 * Draws a horizontal rule across the full width of its parent, in the parent's border colour, with
 * a fixed 3-pixel margin above and below. Its size comes from the parent's width and the line
 * thickness, computed at construction and again before every paint so the rule follows the
 * parent's current width. With no stroke set it fills a solid band; with a stroke set it draws one
 * stroked line per pixel row and then puts the previous stroke back. It draws no text.
 */
package org.cytetor.weaver.ui.editor.schema.common.draw2d;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;

import org.cytetor.api.workflow.AbstractComponent;
import org.cytetor.api.workflow.Workflow;

/**
 * 区切り線。
 * <p>
 * 指定された位置に指定された太さの横線を引く。
 * </p>
 */
public class Separator2D extends AbstractComponent {
    /** シリアルバージョンID */
    private static final long serialVersionUID = 1L;

    /** 親 */
    private final CommonComponent2D<?> parent;
    /** 線の太さ */
    private final int thickness;

    /** マージン */
    private final Insets insets = new Insets(3, 0, 3, 0);

    /** 線のタイプ */
    private Stroke stroke;

    /**
     * コンストラクタ。
     *
     * @param workflow ワークフロー
     * @param parent 親
     */
    public Separator2D(final Workflow workflow, final CommonComponent2D<?> parent) {
        // A separator built without a thickness is one pixel thick.
        this(workflow, parent, 1);
    }

    /**
     * コンストラクタ。
     *
     * @param workflow ワークフロー
     * @param parent 親
     * @param thickness 線の太さ
     */
    public Separator2D(final Workflow workflow, final CommonComponent2D<?> parent, final int thickness) {
        super(workflow);
        this.parent = parent;
        this.thickness = thickness;
        // Runs after parent and thickness are stored, because computeSize reads both.
        computeSize();
    }

    /**
     * サイズを計算する。
     */
    private final void computeSize() {
        width = parent.width;
        // The margins add to the thickness: the default one-pixel line gives a height of 3 + 1 + 3
        // = 7.
        height = insets.top + thickness + insets.bottom;
    }

    /**
     * 線の太さを取得する。
     *
     * @return 線の太さ
     */
    public final int getThickness() {
        return thickness;
    }

    /**
     * 水平線のタイプを取得する。
     *
     * @return 線のタイプ
     */
    public final Stroke getStroke() {
        return stroke;
    }

    /**
     * 水平線のタイプを設定する。
     *
     * @param stroke 線のタイプ
     */
    public final void setStroke(final Stroke stroke) {
        this.stroke = stroke;
    }

    @Override
    protected final void paintComponent(final Graphics g) {
        // Recomputed on every paint so the width matches the parent's width at that moment, not at
        // construction.
        computeSize();

        final Graphics2D g2d = (Graphics2D) g;
        // The current stroke is saved so the graphics context can be restored after drawing.
        final Stroke oldStroke = g2d.getStroke();
        if (stroke != null) {
            g2d.setStroke(stroke);
        }
        g2d.setColor(parent.borderColor);
        if (stroke != null) {
            // Each row is drawn separately. For thickness 2 at y = 10, lines go at rows 13 and 14,
            // from x to x + width - 1, so every line is exactly width pixels long.
            for (int i = 0; i < thickness; i++) {
                g2d.drawLine(x, y + insets.top + i, x + width - 1, y + insets.top + i);
            }
        } else {
            // Without a stroke, one rectangle covers rows y + 3 through y + 2 + thickness.
            g2d.fillRect(x, y + insets.top, width, thickness);
        }
        if (stroke != null) {
            // The stroke is restored only when it was changed above.
            g2d.setStroke(oldStroke);
        }
    }

    @Override
    protected final void paintText(final Graphics g) {
        // NOP
    }
}
