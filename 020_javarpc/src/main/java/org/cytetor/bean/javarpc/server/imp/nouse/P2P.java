package org.cytetor.bean.javarpc.server.imp.nouse;

import java.io.ByteArrayOutputStream;
import java.net.URL;

import org.cytetor.client.javarpc.imp.PZip;
import org.cytetor.client.javarpc.imp.Post;
import org.cytetor.client.javarpc.imp.WaitCallback;

/**
 * Peer to Peer protocol. <BR>
 *
 */

public final class P2P
{
  /**
   * Synchronized Invoking Java RPC Service on the server (Remote Node). <BR>
   */
  public final static Object invoke(URL url, String service, Object[] args) throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] data = PZip.serialize(new Object[]{service, args}, out);
    boolean gzip = false;

    // packet compression with the gzip
    if(PZip.COMPRESS > 0 && data.length >= PZip.COMPRESS)
    {
      data = PZip.compress(data);
      gzip = true;
    }

    WaitCallback wcb = new WaitCallback();

    Post.post(wcb, url, null, data, gzip);
    Object obj = wcb.response();

    if(obj instanceof Exception)
      throw (Exception)obj;

    return obj;
  }
}
