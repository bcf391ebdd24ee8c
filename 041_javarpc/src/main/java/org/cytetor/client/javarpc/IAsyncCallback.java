package org.cytetor.client.javarpc;

/**
 * IAsyncCallbackは非同期通信で使われるコールバックのインターフェイスです。<br />
 * 非同期通信がサーバより帰ってくる際には、<code>setResult</code>もしくは<code>setError</code>が
 * 呼び出される結果となります。おおよその実装はリモートオブジェクトを参照するようになるでしょうから、
 * <code>toString</code>において適切なサマリーが帰ることを期待しています。
 */
public interface IAsyncCallback {

    /**
     * リモートオブジェクトの参照を結果としてセットします。
     * @param obj リモートオブジェクトへの参照。
     */
    public void setResult(Object obj);

    /**
     * 例外発生時の場合には、<code>setResult</code>の代わりにこちらが呼ばれる事になります。
     * @param ex 発生した例外インスタンス。
     */
    public void setError(Exception ex);
}
