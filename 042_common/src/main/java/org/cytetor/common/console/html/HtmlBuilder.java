package org.cytetor.common.console.html;

import org.cytetor.common.util.StringUtil;

/**
 * Thin wrapper over StringBuilder. The print methods return this for chaining, and nothing is
 * escaped.
 */
public final class HtmlBuilder {
    final StringBuilder bdr;

    /**
     * {@link HtmlBuilder HTML構築用の{@link StringBuilder}オブジェクト}を生成する。
     */
    public HtmlBuilder() {
        bdr = new StringBuilder();
    }
    
    /**
     * 指定された文字列をもとに、{@link HtmlBuilder HTML構築用の{@link StringBuilder}オブジェクト}を生成する。
     * 
     * @param str - 文字列
     */
    public HtmlBuilder(String str) {
        // A null str makes the StringBuilder constructor throw NullPointerException.
        bdr = new StringBuilder(str);
    }

    /**
     * このシーケンス内の文字数を返す。
     * 
     * @return 文字数
     */
    public final int length() {
        return bdr.length();
    }

    /**
     * 指定されたブーリアン値の文字列表現を追加。
     * 
     * @param b - {@code boolean}値
     * @return HTML構築用の{@code HtmlBuilder}を返す。
     */
    public final HtmlBuilder print(boolean b) {
        bdr.append(b);

        return this;
    }

    /**
     * 指定された文字の文字列表現を追加。
     * 
     * @param ch - 文字
     * @return HTML構築用の{@code HtmlBuilder}を返す。
     */
    public final HtmlBuilder print(char ch) {
        bdr.append(ch);

        return this;
    }

    /**
     * 指定された整数値の文字列表現を追加。
     * 
     * @param i - 整数値
     * @return HTML構築用の{@code HtmlBuilder}を返す。
     */
    public final HtmlBuilder print(int i) {
        bdr.append(i);

        return this;
    }

    /**
     * 指定された長整数値の文字列表現を追加。
     * 
     * @param l - 長整数値
     * @return HTML構築用の{@code HtmlBuilder}を返す。
     */
    public final HtmlBuilder print(long l) {
        bdr.append(l);

        return this;
    }

    /**
     * 指定された浮動小数点数値の文字列表現を追加。
     * 
     * @param f - 浮動小数点数値
     * @return HTML構築用の{@code HtmlBuilder}を返す。
     */
    public final HtmlBuilder print(float f) {
        bdr.append(f);

        return this;
    }

    /**
     * 指定された倍精度浮動小数点数値の文字列表現を追加。
     * 
     * @param d - 倍精度浮動小数点数値
     * @return HTML構築用の{@code HtmlBuilder}を返す。
     */
    public final HtmlBuilder print(double d) {
        bdr.append(d);

        return this;
    }

    /**
     * 指定された文字配列の文字列表現を追加。
     * 
     * @param s - 文字配列
     * @return HTML構築用の{@code HtmlBuilder}を返す。
     */
    public final HtmlBuilder print(char[] s) {
        bdr.append(s);

        return this;
    }

    /**
     * 指定されたオブジェクトの文字列表現を追加。
     * 
     * @param obj - オブジェクト
     * @return HTML構築用の{@code HtmlBuilder}を返す。
     */
    public final HtmlBuilder print(Object obj) {
        // A null obj appends the text "null".
        bdr.append(obj);

        return this;
    }

    /**
     * 指定されたオブジェクトの文字列表現と改行文字を追加。
     * 
     * @param obj - オブジェクト
     * @return HTML構築用の{@code HtmlBuilder}を返す。
     */
    public final HtmlBuilder println(Object obj) {
        // Appends "\n" only, never the platform line separator.
        bdr.append(obj).append('\n');

        return this;
    }

    /**
     * 改行文字を追加。
     * 
     * @return HTML構築用の{@code HtmlBuilder}を返す。
     */
    public final HtmlBuilder println() {
        bdr.append('\n');

        return this;
    }

    /**
     * このシーケンス内の文字 {@code c} をすべて文字 {@code str} に置換する。
     * 
     * @param c - 置換される文字
     * @param str - 置換後の文字
     */
    public final void replace(char c, char str) {
        // setCharAt keeps the length unchanged, so positions found before the loop stay valid.
        for (int i : StringUtil.indexesOf(bdr.toString(), c)) {
            bdr.setCharAt(i, str);
        }
    }

    /**
     * このシーケンス内の文字列 {@code a} をすべて文字列 {@code b} に置換する。
     * 
     * @param a - 置換される文字列
     * @param b - 置換後の文字列
     */
    public final void replace(String a, String b) {
        int aLength = a.length();
        int[] indexes = StringUtil.indexesOf(bdr.toString(), a);

        // Replacing from the last match backwards means each edit only shifts text after it, so
        // earlier offsets still match when b differs in length from a. For example, "a.a" with
        // "a"→"xyz" becomes "a.xyz" at index 2, then "xyz.xyz" at index 0.
        for (int i = indexes.length - 1; i >= 0; i -= 1) {
            int index = indexes[i];

            bdr.replace(index, index + aLength, b);
        }
    }

    /**
     * このシーケンスオブジェクトをリセットし、すべての文字列を破棄する。
     */
    public final void reset() {
        // Drops the content but keeps the same builder and its capacity.
        bdr.delete(0, bdr.length());
    }

    @Override
    public final String toString() {
        return bdr.toString();
    }
}
