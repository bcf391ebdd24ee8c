/*
 * Renders a cell value inside a div whose align attribute takes the configured alignment.
 */
package org.cytetor.common.console.html.renderer;

public final class HorizontalAlignCellRenderer implements TableCellRenderer {
    
    /**
     * Suggested align values; the constructor accepts any string, including null.
     */
    public static final String ALIGN_CENTER = "center";
    public static final String ALIGN_LEFT = "left";
    public static final String ALIGN_RIGHT = "right";
    public static final String ALIGN_JUSTIFY = "justify";
    
    private final String align;
    
    /**
     * 指定されたセル内文字列の水平方向配置の<code>cellRenderer</code>を構築します。
     * @param align セル内文字列の水平方向配置
     */
    public HorizontalAlignCellRenderer(String align) {
        this.align = align;
    }

    @Override
    public String render(Object object) {
        StringBuilder sb = new StringBuilder();
        sb.append("<div");
        sb.append(" width=\"100%\"");
        // String.valueOf turns a null alignment or value into the text "null", and both are
        // escaped, so value 5 with center yields <div width="100%" align="center">5</div>.
        sb.append(" align=\"").append(escapeHtml(String.valueOf(this.align))).append("\"");
        sb.append(">");
        sb.append(escapeHtml(String.valueOf(object)));
        sb.append("</div>");
        return sb.toString();
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
