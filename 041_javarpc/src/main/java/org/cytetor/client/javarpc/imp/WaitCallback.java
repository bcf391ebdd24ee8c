/*
 * Turns the callback into a return value for Sender.invoke: setResult and setError both write one
 * field, the last write wins, and response returns it, or null if neither ran.
 */
package org.cytetor.client.javarpc.imp;

import org.cytetor.client.javarpc.IAsyncCallback;

/**
 * WaitCallbackは、非同期コールを同期コールに変換する。<br />
 * 要はひとつのオブジェクトへの参照しか持っていないので、非同期
 * コールバックの参照を空けたり書き込んだりするだけ。<br />
 * クライアントからは使われない。
 */
public final class WaitCallback implements IAsyncCallback{

    /**
     * 結果データへの参照をキャッシュします。<br />
     * サーバ側からオブジェクトが来るか、例外が飛び込んで来るなら
     * そのまま帰ってくる。初期値ではnullを返す。
     */
    private Object result = null;

    public WaitCallback(){}

    /*
     * @IFace@ IAsyncCallback
     */
    public final void setResult(Object obj){
        result = obj;
    }
    
    /*
     * @IFace@ IAsyncCallback
     */
    public final void setError(Exception ex){
        result = ex;
    }

    /**
     * Waitコール時、オブジェクトの参照を同期的に取得します。
     * @return クライアントが呼び出したメソッドの結果。
     */
    public final Object response(){
        // No locking is used; Sender.invoke reads the field on the same thread that Post.post
        // filled it on.
        return result;
    }
}
