/*
 * Holds one value printed as escaped text, used as leaf content of elements.
 */
package org.cytetor.common.console.html;

public class Text implements Content {
    
    private Object obj;
    
    /**
     * テキストを構築します。
     */
    public Text() {
    }
    
    /**
     * テキストを構築します。
     * 
     * @param obj 出力文字列
     */
    public Text(Object obj) {
        this.obj = obj;
    }
    
    public final Object getValue() {
        return obj;
    }
    
    public final void setValue(Object obj) {
        this.obj = obj;
    }
    
    @Override
    public String toString() {
        // A null value prints as an empty string.
        return obj == null ? "" : escapeHtml(obj.toString());
    }

    /**
     * & is replaced first so later entities stay intact; e.g. "a<b" becomes "a&lt;b", not
     * "a&amp;lt;b".
     */
    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

}
