package org.cytetor.bean.javarpc.server.imp;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.cytetor.client.javarpc.imp.PZip;

/**
 * Functions for HTTP.<BR>
 */

public class Http
{
  /**
   * Get content from the HTTP.  <BR>
   */
  public final static byte[] getContent(HttpServletRequest request) throws IOException
  {
    byte[] data = null;
    int len = request.getContentLength();

    if(len > 0)
    {
      BufferedInputStream in = new BufferedInputStream(request.getInputStream());
      data = new byte[len];

      int pos = 0;
      int num;
      do
      {
        // Read from the stream into the buffer
        num = in.read(data, pos, len - pos);
        if(num == -1)// EOF
          break;
        pos += num;
      }
      while (pos < len);
    }

    if ("gzip".equals(request.getHeader("Content-Encoding")))
      data = PZip.unCompress(data);

    return data;
  }


  /**
   * read an object from the byte array, of the classes that filter allows (all when null).<BR>
   * @return object
   */
  public final static Object readObject(byte[] data, ObjectInputFilter filter) throws IOException
  {
    if(data == null)
      return null;

    Object obj;

    try
    {
      obj = PZip.deserialize(data, filter);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new IOException(e.getMessage());
    }

    return obj;
  }


  /**
   * Retrieve the Cookie from the request.<BR>
   */
  public final static String getCookie(HttpServletRequest request, String key)
  {
    Cookie[] cookies = request.getCookies();
    if(cookies == null)
      return null;

    Cookie cookie;
    int i;

    for(i=0; i<cookies.length; i++)
    {
      cookie = cookies[i];

      if(cookie.getName().equals(key))
        return cookie.getValue();
    }

    return null;
  }


  /**
   * Return true if the gzip compression is supported by the client.<BR>
   */
  public final static boolean allowGzip(HttpServletRequest request)
  {
    String mode = request.getHeader("accept-encoding");
    if(mode == null)
      return false;

    return mode.indexOf("gzip") != -1;
  }
}
