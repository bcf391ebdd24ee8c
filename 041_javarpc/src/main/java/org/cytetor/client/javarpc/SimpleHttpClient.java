package org.cytetor.client.javarpc;

import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import org.cytetor.client.javarpc.imp.PZip;
import org.cytetor.client.javarpc.imp.Sender;

/**
 * SimpleHttpClientはマルチスレッドでのHTTPベースのオブジェクト通信をサポートします。<br/>
 */
public class SimpleHttpClient {

	/**
	 * サーバ側のコードベース
	 */
	private final URL codebase;
	/**
	 * セション保持のためのクッキーの領域
	 */
	private final Hashtable<String, String> cookies = new Hashtable<String, String>();


	public final URL getCodebase() {
		return this.codebase;
	}
	
	/**
	 * JavaRPCはサーバとクライアント間でベースとなるURL情報が必須です。
	 *
	 * @param codebase サーバ上の空間を指し示すURL。
	 */
	public SimpleHttpClient(URL codebase)throws Exception{
		if(codebase == null){
			throw new Exception("Codebase cannot be null.");
		}
		this.codebase = codebase;
	}


	/**
	 * 送信データを圧縮するしきい値（バイト数）を設定します。
	 */
	public final void setDataCompressionThreshold(int threshold){
		PZip.COMPRESS = threshold;
	}

    /**
     * 保持中のクッキーを参照します。一般的に利用されることは少ないでしょう。
     */
	public Map<String, String> getCookies()	{
		return this.cookies;
	}

    /**
     * サーバ側オブジェクトの認証を開始します。ここではサーバの実装に依存する部分なので、
	 * 例外が発生する可能性があります。
	 * （認証プロセスはパスワード/ユーザ名による認証、あるいはクライアント自身のIDに
	 * よる認証など）
     *
     * @param objectName サーバ側のオブジェクト名
     * @param params サーバで受け取れるパラメータ。
     * @throws Exception サーバの認証処理で例外があれば、そのまま帰ります。例外のチェックは必須です。
     */
	public void connect(String objectName, Object params)throws Exception{
		Sender.invoke(this, Sender.AZUKIX_A, new Object[]{objectName, params});
	}

    /**
     * リモートメソッドを呼び出します。同期的な呼び出しになるため、返答を要求する場合には
     * その返答結果を帰します。
     *
     * @param objectName サーバ側のオブジェクト名
     * @param parameters サーバで参照を受け取れる全てのパラメータ
     * @return サーバで実行された結果を返します。
     * @throws Exception サーバ側で処理された例外がそのまま帰ります。
     */
	public Object invoke(String objectName, Object... parameters)throws Exception{
		return Sender.invoke(this, Sender.AZUKIX_I, new Object[]{objectName, parameters});
	}

    /**
     * パラメータだけを送り込みます。この場合サーバからの返答は行われません。
     *
     * @param objectName サーバ側のオブジェクト名
     * @param parameters サーバで受けとるパラメータ
     * @throws Exception クライアント側（送信プロセス）のエラーのみを返します。
     */
	public void send(String objectName, Object ...parameters)throws Exception{
		Sender.send(this, null, new Object[]{objectName, parameters});
	}

    /**
     * パラメータ類と非同期メソッドコールバックからなるリスナを登録し、また送信します。メソッドは
     * 即座に帰りますが、返答を非同期コールバックとして取れる場合があります。<br />
	 * サーバ側が非同期でクライアントに話す場合はこの形式で結果を受け取ることになります。
     *
     * @param callback クライアント側で定義された非同期コールを受け取るインスタンス。
     * @param objectName サーバ側のオブジェクト名。
	 * @param parameters サーバで受け取れるパラメータ。
     * @throws Exception クライアント側（送信側）の例外のみ返します。
     */
	public void send(IAsyncCallback callback, String objectName, Object ...parameters)throws Exception{
		Sender.send(this, callback, new Object[]{objectName, parameters});
	}
}
