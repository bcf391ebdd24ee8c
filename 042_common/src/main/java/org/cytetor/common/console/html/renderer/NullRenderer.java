package org.cytetor.common.console.html.renderer;

public class NullRenderer implements TableCellRenderer {

    public final String nullValue;

    /**
     * 値が<code>null</code>の場合の出力文字列を指定して構築します。
     * 
     * @param nullValue 値が<code>null</code>の場合に返す文字列
     */
    public NullRenderer(String nullValue) {
        this.nullValue = nullValue;
    }

    @Override
    public final String render(Object value) {
        // Only non-null values are escaped. nullValue is returned verbatim, so it may contain
        // markup such as "&nbsp;".
        return value == null ? nullValue : escapeHtml(value.toString());
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
