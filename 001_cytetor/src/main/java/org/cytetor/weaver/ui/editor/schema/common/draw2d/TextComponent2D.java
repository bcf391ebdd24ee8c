package org.cytetor.weaver.ui.editor.schema.common.draw2d;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import org.cytetor.api.workflow.AbstractComponent;
import org.cytetor.api.workflow.Workflow;

/**
 * テキストコンポーネント。
 * <ul>
 * <li>背景色を指定した矩形。
 * <li>外枠線を指定した枠。
 * <li>マージン。
 * <li>アイコン。
 * <li>文字列。
 * </ul>
 */
public class TextComponent2D extends AbstractComponent {
    /** 文字列 */
    protected final String text;
    /** アイコン */
    protected final Icon icon;

    /** フォント */
    private Font font;
    /** フォントメトリクス */
    private FontMetrics fontMetrics;

    /** アイコンの幅 */
    private int iconWidth;
    /** アイコンの高さ */
    private int iconHeight;
    /** テキストの幅 */
    private int textWidth;
    /** テキストの高さ */
    private int textHeight;

    /** 文字色 */
    private Color foreground = Util2D.textForeground;
    /** 背景色 */
    private Color background = Util2D.textBackground;
    /** ボーダーの色 */
    private Color borderColor = Util2D.textForeground;

    /** マージン */
    private Insets insets = new Insets(0, 0, 0, 0);
    /** アイコンと文字列の間隔 */
    private int iconTextGap = 2;
    /** アイコン位置（2:文字列の左、4:文字列の右） */
    private int iconPosition = SwingConstants.LEFT;
    /** テキストの水平位置（0:中央、2:左、4:右） */
    private int textAlignment = SwingConstants.LEFT;

    /** 背景色を描画するか否か */
    private boolean paintBackground = false;
    /** ボーダーを描画するか否か */
    private boolean paintBorder = false;

    /**
     * コンストラクタ。
     *
     * @param workflow ワークフロー
     * @param text 文字列
     */
    public TextComponent2D(final Workflow workflow, final String text) {
        this(workflow, text, null);
    }

    /**
     * コンストラクタ。
     *
     * @param workflow ワークフロー
     * @param text 文字列
     * @param icon アイコン
     */
    public TextComponent2D(
            final Workflow workflow, final String text, final Icon icon) {
        super(workflow);

        // テキスト
        this.text = text;

        // アイコン
        this.icon = icon;

        // フォント
        font = Util2D.font;
        // Metrics must exist before computeDimension, which reads them to measure the text.
        fontMetrics = workflow.getFontMetrics(font);

        // サイズ計算
        computeDimension();
    }

    /**
     * フォントを取得する。
     *
     * @return フォント
     */
    public final Font getFont() {
        return font;
    }

    /**
     * フォントを設定する。
     *
     * @param font フォント
     */
    public final void setFont(final Font font) {
        this.font = font;
        // Metrics are refreshed before the size is recomputed, so the size reflects the new font
        // rather than the old one.
        fontMetrics = workflow.getFontMetrics(this.font);
        computeDimension();
    }

    /**
     * マージンを取得する。
     *
     * @return マージン
     */
    public final Insets getInsets() {
        // A copy is returned, so changing margins always goes through setInsets, which recomputes
        // the size.
        return (Insets) insets.clone();
    }

    /**
     * マージンを設定する。
     *
     * @param insets マージン
     */
    public final void setInsets(final Insets insets) {
        // A null argument resets the margins to zero, because computeDimension reads every inset
        // field.
        this.insets = insets != null ? insets : new Insets(0, 0, 0, 0);
        computeDimension();
    }

    /**
     * アイコン位置を取得する。
     * <p>
     * アイコン位置は2（左）または4（右）のみ。
     * </p>
     *
     * @return アイコン位置
     */
    public final int getIconPosition() {
        return iconPosition;
    }

    /**
     * アイコン位置を設定する。
     * <p>
     * アイコン位置は2（左）または4（右）のみ。それ以外の値は無視する。
     * </p>
     *
     * @param iconPosition アイコン位置
     */
    public final void setIconPosition(final int iconPosition) {
        // The size is not recomputed here, because the width does not depend on which side the
        // icon is on.
        if ((iconPosition != SwingConstants.LEFT) && (iconPosition != SwingConstants.RIGHT)) {
            return;
        }
        this.iconPosition = iconPosition;
    }

    /**
     * 文字色を取得する。
     *
     * @return 文字色
     */
    public final Color getForeground() {
        return foreground;
    }

    /**
     * 文字色を設定する。
     *
     * @param color 文字色
     */
    public final void setForeground(final Color color) {
        this.foreground = color;
    }

    /**
     * 背景色を取得する。
     *
     * @return 背景色
     */
    public final Color getBackground() {
        return background;
    }

    /**
     * 背景色を設定する。
     *
     * @param color 背景色
     */
    public final void setBackground(final Color color) {
        this.background = color;
    }

    /**
     * {@link #background}が描画される場合{@code true}を評価する。
     *
     * @return 背景が描画される場合{@code true}
     */
    public final boolean isBackgroundPainted() {
        return paintBackground;
    }

    /**
     * {@link #background}を描画させるために{@code true}、そうでない場合は{@code false}を設定する。
     *
     * @param paintBackground 背景描画フラグ
     */
    public final void setPaintBackground(final boolean paintBackground) {
        this.paintBackground = paintBackground;
    }

    /**
     * ボーダーの色を取得する。
     *
     * @return ボーダーの色
     */
    public final Color getBorderColor() {
        return borderColor;
    }

    /**
     * ボーダーの色を設定する。
     *
     * @param color ボーダーの色
     */
    public final void setBorderColor(final Color color) {
        this.borderColor = color;
    }

    /**
     * {@link #paintBorder}が描画される場合{@code true}を評価する。
     *
     * @return 外枠が描画される場合{@code true}
     */
    public final boolean isBorderPainted() {
        return paintBorder;
    }

    /**
     * 外枠を描画させるために{@code true}、そうでない場合は{@code false}を設定する。
     *
     * @param paintBorder 外枠描画フラグ
     */
    public final void setPaintBorder(final boolean paintBorder) {
        this.paintBorder = paintBorder;
    }

    /**
     * 文字列の水平位置を取得する。
     *
     * @return 文字列の水平位置
     */
    public final int getTextAlignment() {
        return textAlignment;
    }

    /**
     * 文字列の水平位置を設定する。
     *
     * @param alignment 文字列の水平位置。
     */
    public final void setTextAlignment(final int alignment) {
        // Any value is stored, and paintText treats anything other than CENTER, LEFT or RIGHT as left-aligned.
        this.textAlignment = alignment;
    }

    /**
     * アイコンと文字列の間隔を取得する。
     *
     * @return アイコンと文字列の間隔
     */
    public final int getIconTextGap() {
        return iconTextGap;
    }

    /**
     * アイコンと文字列の間隔を設定する。
     *
     * @param gap アイコンと文字列の間隔
     */
    public final void setIconTextGap(final int gap) {
        this.iconTextGap = gap;
        // The gap only changes the width when an icon is present.
        computeDimension();
    }

    /**
     * サイズを計算する。<br>
     * {@code height/width}を決定する。
     */
    protected final void computeDimension() {
        iconWidth = icon == null ? 0 : icon.getIconWidth();
        iconHeight = icon == null ? 0 : icon.getIconHeight();
        textWidth = fontMetrics.stringWidth(text);
        textHeight = fontMetrics.getHeight();
        // For example, margins of 2 and 2, an icon 16 wide, a gap of 2 and text 40 wide give a
        // width of 62. With no icon the gap is left out and the width is 44.
        width =
                insets.left
                        + iconWidth
                        + (icon == null ? 0 : iconTextGap)
                        + textWidth
                        + insets.right;
        // The taller of the text and the icon sets the height, so text 13 high, an icon 16 high
        // and margins of 1 give 18.
        height =
                insets.top
                        + Math.max(textHeight, iconHeight)
                        + insets.bottom;
    }

    @Override
    public String getToolTipText(final int eventX, final int eventY) {
        return super.getToolTipText(eventX, eventY);
    }

    /**
     * {@code paintBorder}が{@code true}の場合、外枠を描画する。
     *
     * @param g グラフィックス
     */
    public void paintBorder(final Graphics g) {
        if (!paintBorder) {
            return;
        }

        g.setColor(borderColor);
        g.drawRect(x, y, width, height);
    }

    /**
     * Background, border and text are painted in this order, so each layer is drawn over the
     * previous one.
     */
    @Override
    protected void paintComponent(final Graphics g) {
        // 背景色
        if (paintBackground) {
            g.setColor(background);
            g.fillRect(x, y, width, height);
        }

        // 外枠
        paintBorder(g);

        // テキストの描画
        paintText(g);
    }

    @Override
    protected void paintText(final Graphics g) {
        // テキスト描画位置
        int tx;

        // テキスト水平位置
        switch (textAlignment) {
        case SwingConstants.LEFT:
            tx = x + insets.left;
            break;
        case SwingConstants.CENTER:
            // The icon, gap and text are centred as one block. The gap is counted even without an
            // icon. With centre 100, icon 16, gap 2 and text 40, tx = 100 - 29 = 71.
            tx =
                    (int) getCenterX()
                            - (iconWidth + iconTextGap + textWidth) / 2;
            break;
        case SwingConstants.RIGHT:
            // The block ends at the right margin, so tx is the right edge minus the margin minus
            // the whole block width.
            tx =
                    (int) getMaxX()
                            - insets.right
                            - (iconWidth + (icon == null ? 0 : iconTextGap) + textWidth);
            break;
        default:
            tx = x + insets.left;
            break;
        }

        // When the icon is on the right, it follows the text and the gap, and the text starts at
        // tx. Otherwise the icon starts at tx and the text follows it.
        final boolean iconRight = iconPosition == SwingConstants.RIGHT;
        final boolean nullIcon = icon == null;

        // アイコン描画
        if (!nullIcon) {
            // アイコン位置
            final int xOfIcon =
                    tx + (iconRight ? textWidth + iconTextGap : 0);
            // The icon is centred vertically, and integer division drops half a pixel for odd
            // heights.
            final int yOfIcon =
                    (int) (getCenterY() - iconHeight / 2);
            // アイコン描画
            icon.paintIcon(workflow, g, xOfIcon, yOfIcon);
        }

        // テキスト位置
        final int xOfText =
                tx + (iconRight || nullIcon ? 0 : iconWidth + iconTextGap);
        // drawString takes a baseline, so leading and ascent are added to the top of the text box.
        // With centre 50, height 14, leading 1 and ascent 11, the baseline is 50 - 7 + 1 + 11 =
        // 55.
        final int yOfText =
                (int) getCenterY()
                        - textHeight / 2 + fontMetrics.getLeading()
                        + fontMetrics.getAscent();

        // テキスト描画
        g.setColor(foreground);
        // Colour and font are set on every paint because the Graphics object carries whatever
        // state the previous painter left on it.
        g.setFont(font);
        g.drawString(text, xOfText, yOfText);
    }
}
