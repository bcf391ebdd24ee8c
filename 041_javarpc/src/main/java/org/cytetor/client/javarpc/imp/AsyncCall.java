/*
 * Runs one request on its own thread for Sender.send: run posts the packed object name and
 * parameters to the invocation path, and any exception goes to the callback's setError, or is
 * printed when no callback was given.
 */
package org.cytetor.client.javarpc.imp;

import org.cytetor.client.javarpc.IAsyncCallback;
import org.cytetor.client.javarpc.SimpleHttpClient;

public final class AsyncCall implements Runnable {

    /**
     * 非同期コールのためのデータを内包する。非同期呼び出しは
     * 基本的にHTTP/s経由で返答を受け取るのが前提になるので、それに
     * 応じたパラメータだけを実装する。
     */
    private final SimpleHttpClient httpc;
    private final IAsyncCallback iac;
    private final Object[] obj;

    public AsyncCall(SimpleHttpClient httpc, IAsyncCallback iac, Object[] params){
        this.httpc = httpc;
        this.iac = iac;
        this.obj = params;
    }

    @Override
    public final void run(){
        try{
            Post.post(iac, httpc, Sender.AZUKIX_I, obj);
        }catch(Exception e){
            if(iac != null){
                iac.setError(e);
            }else{
                e.printStackTrace();
            }
        }
    }
}
