/*
 * Calls "getDiscount" with 100 on a server at localhost:8081 under "/myAppUri", first through
 * invoke, printing the returned value, then again through send.
 */
package org.cytetor.bean.javarpc.client;

import java.net.URL;

import org.cytetor.client.javarpc.SimpleHttpClient;
import org.cytetor.client.javarpc.imp.Misc;

/**
 * java RPC test.<BR>
 */
public final class TestJavaRpc
{
  public final static void main(String[] args)
  {
    try
    {
      // Create the URL of the server application
      URL url = Misc.newURL("localhost"
                           ,8081
                           ,"/myAppUri");

      SimpleHttpClient client = new SimpleHttpClient(url);

      Integer param = new Integer(100);
      Object obj;
      obj = client.invoke("getDiscount", new Object[]{param});
      System.out.print(">>>>>>>>" + obj);

      client.send("getDiscount", new Object[]{param});
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
}
