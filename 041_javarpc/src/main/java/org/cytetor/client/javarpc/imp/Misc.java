/*
 * Builds request URLs from a client's codebase: mkURLString joins a base and a path, the newURL
 * overloads default the protocol to http and the path to empty, and mkServletURL adds an encoded
 * query string to the joined URL.
 */
package org.cytetor.client.javarpc.imp;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * miscellaneousはその他メソッドを実装します。
 */
public final class Misc {

    /**
     * codebaseから新しくURLを作成します。管理上の処理になります。
     */
    public static final String mkURLString(URL codebase, String AUri){
        // A null codebase gives null here rather than an exception.
        if(codebase == null){
            return null;
        }
        final String base = codebase.toString();
        final StringBuilder sb = new StringBuilder(base);
        if(!base.endsWith("/")) sb.append('/');
        final String uri = AUri.startsWith("/")?AUri.substring(1):AUri;
        return sb.append(uri).toString();
    }

    /**
     * ポート番号とHOST名を指定してURLを生成します。管理上の処理になります。
     */
    public static final URL newURL(String host, int port)
    throws MalformedURLException{
        return newURL(host, port, "");
    }

    /**
     * newURLは新しくURLを返します。管理上の処理になります。
     */
    public static final URL newURL(String host, int port, String path)
    throws MalformedURLException{
        return newURL("http", host, port, path);
    }

    /**
     * 管理上の処理になります。
     */
    public static final URL newURL(String protocol, String host, int port, String path)
    throws MalformedURLException{
        return new URL(protocol, host, port, path);
    }

    /**
     * これはクライアント側で利用する代表的なメソッドです。
     * ベースとなるURL。サーブレット名(サーブレット指定ならフルパス)、そしてそこに渡すパラメータ
     * を便利に管理するメソッドです。サーバ側でこのパラメータを見ます。
     *
     * @param base クライアントがサーバに接続するのに必要なURL情報。
     * @param aUri 処理を委譲するサーブレットのパス。
     * @param params parameter-valueペア。サーバにわたす元となります。
     */
    public static final URL mkServletURL(URL base, String aUri, HashMap params)
    throws MalformedURLException, UnsupportedEncodingException{
        String codebase = mkURLString(base, aUri);
        final StringBuilder sb = new StringBuilder(codebase);
        if(params != null){
            boolean first = true;
            for(Object key: params.keySet()){
                final Object value = params.get(key);
                // Keys must be Strings or the cast throws; both sides are UTF-8 form-encoded, so
                // {q: "a b"} becomes ?q=a+b, and a null value becomes an empty one.
                String k = URLEncoder.encode((String) key, "UTF-8");
                String v = (value != null)?URLEncoder.encode(String.valueOf(value), "UTF-8"):"";
                // The first pair gets '?' and later ones '&', in the map's iteration order.
                if(first){
                    first = false;
                    sb.append('?');
                }else{
                    sb.append('&');
                }
                sb.append(k).append('=').append(v);
            }
        }
        return new URL(sb.toString());
    }
}
