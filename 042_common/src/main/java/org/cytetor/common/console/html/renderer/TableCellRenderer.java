package org.cytetor.common.console.html.renderer;

/**
 * The returned string is inserted into the cell as markup without further escaping, so
 * implementations must escape values themselves.
 */
public interface TableCellRenderer<T> {
    
    /**
     * <code>value</code>をレンダリングして文字列を返します。
     * 
     * @param value 対象値
     * 
     * @return レンダリング結果
     */
    String render(T value);
    
}
