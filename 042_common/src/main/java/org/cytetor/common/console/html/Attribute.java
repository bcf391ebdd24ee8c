package org.cytetor.common.console.html;

/**
 * Attributes are ordered and compared by name only, so two attributes with the same name and
 * different values compare as equal.
 */
public class Attribute implements Comparable<Attribute> {
    
    protected final String name;
    protected String valu;
    
    /**
     * 値の指定がない属性を構築します。
     * 
     * @param name 属性の名前
     * 
     * @throws IllegalArgumentException 属性名が<code>null</code>
     */
    public Attribute(String name) {
        this(name, null);
    }
    
    /**
     * 値を指定して属性を構築します。
     * 
     * @param name 属性の名前
     * @param value 属性の値
     * 
     * @throws IllegalArgumentException 属性名が<code>null</code>
     */
    public Attribute(String name, String value) {
        // The name must be non-null because ordering and equality depend on it. The value may be
        // null.
        if(name == null) throw new IllegalArgumentException("Attribute name cannot be null");
        this.name = name;
        this.valu = value;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return valu;
    }

    public final void setValue(String value) {
        this.valu = value;
    }

    // ---- Object ----------------------------------------------------------
    
    @Override
    public final boolean equals(Object obj) {
        // Equality follows compareTo, so only the name is compared and the value is ignored.
        if(obj instanceof Attribute) return compareTo((Attribute)obj) == 0;
        return super.equals(obj);
    }
    
    /**
     * Renders as name="value". A null value renders as name="" and a non-null value is
     * HTML-escaped.
     */
    @Override
    public final String toString() {
        StringBuilder rtn = new StringBuilder();
        rtn.append(name).append('=');

        // クォートの出力
        rtn.append('\"');
        
        // 属性値を「"」でくくって出力
        if(valu != null) rtn.append(escapeHtml(valu));
        
        // 閉じのクォートを出力
        rtn.append('\"');
        
        return rtn.toString();
    }

    /**
     * "&" is replaced first so the ampersands added by the later entities are not escaped again.
     * Otherwise "<" would end up as "&amp;lt;".
     */
    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    // ---- Comparable ------------------------------------------------------

    @Override
    public final int compareTo(Attribute attr) {
        return name.compareTo(attr.name);
    }
    
}
