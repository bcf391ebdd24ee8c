/*
 * Renders a cell value as a div that shows the full text in a tooltip on mouseover and may shorten
 * the visible text to a set length.
 */
package org.cytetor.common.console.html.renderer;

import org.cytetor.common.util.StringUtil;

public final class TooltipCellRenderer implements TableCellRenderer {
    
    private final int len;
    private final char[] seps;
    
    /**
     * セル文字列を幅いっぱいで表示する<code>cellRenderer</code>を構築します。
     */
    public TooltipCellRenderer() {
        this(-1);
    }
    
    /**
     * セルの文字列を指定された文字数以下で表示する<code>cellRenderer</code>を構築します。
     * 
     * @param len セル表示文字数のしきい値
     */
    public TooltipCellRenderer(int len) {
        // The cast selects the varargs constructor with a null array, meaning no separator
        // spacing.
        this(len, (char[])null);
    }
    
    /**
     * セルの文字列を指定された文字数以下で表示する<code>cellRenderer</code>を構築します。
     * 
     * @param len セル表示文字数のしきい値
     * @param seps ツールチップ中で、後ろに空白を挿入する文字
     */
    public TooltipCellRenderer(int len, char... seps) {
        this.len = len;
        this.seps = seps;
    }
    
    @Override
    public String render(Object value) {
        if(value == null) {
            // A null value yields null rather than markup.
            return null;
        }
        // tooltip文字列
        String ttText = String.valueOf(value);
        if(this.seps != null) {
            // 指定文字の後に空白を挿入
            ttText = StringUtil.insertWhiteSpaceAfter(ttText, this.seps);
        }
        // JavaScript文字列リテラルおよび属性値として安全になるようエスケープ
        ttText = ttText.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\r", "\\r").replace("\n", "\\n");
        // Backslashes were doubled before quotes and line breaks got their escapes, so the added
        // backslashes are not doubled; HTML escaping after that turns \' into \&#39;, which the
        // browser decodes back before running the script.
        ttText = escapeHtml(ttText);

        // セル文字列
        String text = String.valueOf(value);
        // セル文字列が省略されたかどうか
        boolean abbrev = false;
        // しきい値が負の場合は省略しない
        if(this.len >= 0 && text.length() > this.len) {
            // Only a non-negative len shortens; e.g. len 5 and "abcdefgh" shows "abcde..." while
            // the tooltip keeps the full text, and -1 never shortens.
            text = text.substring(0, this.len);
            abbrev = true;
        }
        
        StringBuilder sb = new StringBuilder();
        sb.append("<div");
        sb.append(" width=\"100%\"");
        sb.append(" onmouseover=\"aztooltip_show('aztooltip', this, 0, 20, '" + ttText + "');\"");
        sb.append(" onmouseout=\"aztooltip_hide('aztooltip');\"");
        sb.append(">");
        sb.append(escapeHtml(text));
        if(abbrev) {
            sb.append("...");
        }
        sb.append("</div>");

        return sb.toString();
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
