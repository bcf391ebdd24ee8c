/*
 * Sends one HTTP POST per call and hands the reply to a callback: the first post serializes the
 * argument array, gzips it past the PZip threshold and targets codebase plus path; the second sets
 * headers and cookies, writes the body and reads the reply; read stores Set-Cookie values, expands
 * and deserializes the body.
 */
package org.cytetor.client.javarpc.imp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.StringTokenizer;

import org.cytetor.client.javarpc.IAsyncCallback;
import org.cytetor.client.javarpc.SimpleHttpClient;

/**
 * HTTPプロトコルのPOSTメソッドを実行するための実装クラスです。
 */
public final class Post{


  public static final void post(
                                IAsyncCallback iasc,
                                SimpleHttpClient httpc,
                                String path,
                                Object[] obj)
  throws Exception{
    boolean compressed = false;
    byte[] bytes = null;
    // A null argument array sends no body at all.
    if(obj != null){
      bytes = PZip.serialize(obj, new ByteArrayOutputStream());
      // With the default threshold of 2048, a 2048-byte payload is compressed and a 2047-byte one
      // is not; zero or below turns compression off.
      if(PZip.COMPRESS > 0 && bytes.length >= PZip.COMPRESS){
    	  bytes = PZip.compress(bytes);
    	  compressed = true;
      }
    }
	post(iasc, new URL(Misc.mkURLString(httpc.getCodebase(), path)), httpc.getCookies(), bytes, compressed);
  }

  /**
   * HttpURLConnectionを単独で生成します。クッキーを指定すればセッションを維持できます。
   */
  public static final void post(
                        IAsyncCallback iasc,
                        URL codebase,
                        Map<String, String> cookies,
                        byte[] bytes,
                        boolean isCompressed)
  throws Exception{
    Object rc = null;

    try{
      final HttpURLConnection http =
            (HttpURLConnection)codebase.openConnection();
      
      http.setRequestMethod("POST");
      http.setDoOutput(true);
      http.setDoInput(true);
      http.setUseCaches(false);
      
      http.setRequestProperty("Accept-Encoding", "gzip");
      http.setRequestProperty("content-type", "application/octet-stream");

      if(isCompressed){
        http.setRequestProperty("Content-Encoding", "gzip");
      }
      // Holding the map's lock keeps a Hashtable, whose own methods lock the same object, from
      // changing mid-walk; {A=1, B=2} becomes A=1; B=2.
      if(cookies != null && cookies.size() > 0){
    	  int count = 0;
    	  StringBuilder sb = new StringBuilder();
    	  synchronized(cookies){
    	  for(Map.Entry<String, String> entry : cookies.entrySet()){
    		  String cKey = entry.getKey();
    		  String cValue = entry.getValue();
    		  if(count > 0){
    			  sb.append("; ");
    		  }
    		  sb.append(cKey).append("=").append(cValue);
    		  count++;
    	  }
    	  }
    	  http.setRequestProperty("Cookie", sb.toString());
      }
      
      if(bytes != null){
	      final BufferedOutputStream bos =
	            new BufferedOutputStream(
	                              http.getOutputStream());
	
	      bos.write(bytes);
	      bos.flush();
	      bos.close();
      }
      http.connect();
      rc = read(http, cookies);
    }catch(IOException ioe){
      throw ioe;
    }
    // An Exception object sent back by the server goes to setError and anything else, null
    // included, to setResult; with no callback the result is dropped.
    if(iasc != null){
      if(rc instanceof Exception){
        iasc.setError((Exception)rc);
      }else{
        iasc.setResult(rc);
      }
    }
  }

  /**
   * 応答を読み取り、必要なら展開してからデシリアライズします。
   * Content-Lengthが無い場合はnullを返します。
   */
  public static final Object read(HttpURLConnection http, Map<String, String> cookies)
  throws IOException, ClassNotFoundException{
    
    // Cookies are taken from the headers before the length check, so they are kept even when no
    // body is read.
    if(cookies != null){
    	copyCookies(http, cookies);
    }
    
    // A missing Content-Length (-1) ends the call with a null result, whatever body the server may
    // have streamed.
    if(http.getContentLength() < 0){
      http.disconnect();
      return null;
    }

    ByteArrayOutputStream bos =
        new ByteArrayOutputStream();
    BufferedInputStream bis = new BufferedInputStream(http.getInputStream());
    
    final int buffSize = 2048;
    final byte[] buff = new byte[buffSize];
    int len = 0;
    
    try{
      while((len = bis.read(buff, 0, buffSize)) != -1){
        bos.write(buff, 0, len);
      }
    }finally{
      bis.close();
    }
    
    byte[] result = bos.toByteArray();
    final String encoding = http.getContentEncoding();
    
    // Only a gzip Content-Encoding is expanded; the bytes must then be a serialized object or
    // deserialize throws.
    if(encoding != null &&
      encoding.equalsIgnoreCase("gzip")){
      result = PZip.unCompress(result);
    }
    
    return PZip.deserialize(result);
  }
  
  /**
   * Set-Cookieヘッダの内容をクッキー領域に取り込みます。
   */
  private static final void copyCookies(HttpURLConnection http, Map<String, String> cookies){
	  // Header indexes are walked until getHeaderField returns null.
	  for(int i = 0; ; i++){
	  final String setCookie = http.getHeaderField(i);
	  if(setCookie == null){
		  return;
	  }
	  if(!"Set-Cookie".equalsIgnoreCase(http.getHeaderFieldKey(i))){
		  continue;
	  }
	  // Only the first segment before ';' is kept, split at its first '=': JSESSIONID=abc;
	  // Path=/app stores JSESSIONID as abc, replacing any earlier value; segments without '=' and
	  // ones named Path are skipped.
	  final StringTokenizer st = new StringTokenizer(setCookie, ";");
	  if(st.hasMoreTokens()){
		  String segment = st.nextToken().trim();
		  int delim = segment.indexOf('=');
		  if(delim < 0){
			  continue;
		  }
		  
		  String key = segment.substring(0, delim);
		  if(key.equalsIgnoreCase("Path")){
			  continue;
		  }
		  System.out.println(">>" + key);
		  String value = segment.substring(delim+1);
		  cookies.put(key, value);
	  }
	  }
  }
}
