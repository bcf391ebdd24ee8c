/*
 * Holds the drawing constants shared by the diagram components: a 10-point font based on the
 * look-and-feel's text field font, colours for normal, missing and invalid bean definitions, text
 * colours, and solid and dashed strokes. The font and text colours are read from the UIManager
 * defaults once, when the class is loaded, so a later look-and-feel change does not reach them.
 * The default bean border colour is derived from the default background by ColorUtil.
 * componentFont returns a component's own font, falling back to the look-and-feel panel font.
 */
package org.cytetor.weaver.ui.editor.schema.common.draw2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Stroke;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.cytetor.weaver.util.ColorUtil;

/**
 * ダイアグラム補助機能。
 */
public class Util2D {
    /** UIDefaults */
    public static final UIDefaults uiDefaults = UIManager.getDefaults();

    /** 標準フォント */
    public static final Font font = Util2D.uiDefaults.getFont("TextField.font").deriveFont(10.0f);

    /** デフォルトの背景色 */
    public static final Color defaultBeanBackground = new Color(0x75, 0x9E, 0xC3);

    /** デフォルトの外枠線の色 */
    public static final Color defaultBeanBorderColor = ColorUtil.deriveColor(defaultBeanBackground, -90);

    /** 定義が見つからない時の背景色 */
    public static final Color undefinedBeanBackground = Color.orange;

    /** 定義が見つからない時の外枠線の色 */
    public static final Color undefinedBeanBorderColor = Color.orange.darker();

    /** 定義が不正な時の背景色 */
    public static final Color invalidBeanBackground = Color.red.darker();

    /** 定義が不正な時の外枠線の色 */
    public static final Color invalidBeanBorderColor = Color.red;

    /** 文字フォアグラウンド */
    public static final Color textForeground = Util2D.uiDefaults.getColor("TextField.foreground");

    /** 文字バックグラウンド */
    public static final Color textBackground = Util2D.uiDefaults.getColor("TextField.background");

    /** 選択テキストのフォアグラウンド */
    public static final Color textSelectionForeground = Util2D.uiDefaults.getColor("TextField.selectionForeground");

    /** 選択テキストのバックグラウンド */
    public static final Color textSelectionBackground = Util2D.uiDefaults.getColor("TextField.selectionBackground");

    /** 実線用ストローク（太さ1） */
    public static final Stroke STROKE_1PX = new BasicStroke(1.0f);
    /** 実線用ストローク（太さ2） */
    public static final Stroke STROKE_2PX = new BasicStroke(2.0f);

    /** 点線用ストローク */
    public static final Stroke STROKE_DASHED = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2.0f, new float[] { 2.0f }, 0.0f);
    /** 点線用ストローク */
    public static final Stroke STROKE_DOTTED = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 4.0f, new float[] { 4.0f }, 0.0f);

    /**
     * コンポーネントにより指定されたフォント、無ければUI側で設定されたフォントを取得する。
     *
     * @param c コンポーネント
     * @return フォント
     */
    public static final Font componentFont(final Component c) {
        // c must not be null, because its font is read without a check.
        final Font font = c.getFont();
        if (font == null) {
            // A component with no font of its own gets the look-and-feel panel font instead.
            return UIManager.getFont("Panel.font");
        }
        return font;
    }
}
