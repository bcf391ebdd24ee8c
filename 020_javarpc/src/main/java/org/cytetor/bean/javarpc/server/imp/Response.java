package org.cytetor.bean.javarpc.server.imp;

import java.io.BufferedOutputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.client.javarpc.imp.PZip;

/**
 * Function for building Response.<BR>
 *
 */

public class Response
{
  /**
   * serialize the object to the response's output stream.<BR>
   * @param request   the HTTP request.
   * @param response  the HTTP response.
   * @param obj       object for the serialization.
   * @throws      IOException if something wrong.
   */
  public final static void write(HttpServletRequest request, HttpServletResponse response, Object obj) throws IOException
  {
    byte[] data;

    if(obj == null)
    {
      write(request, response, HttpServletResponse.SC_NO_CONTENT, null, -1l, null);
      return;
    }

    // NOTE : the serialized object can be compressed with gzip
    data = PZip.serialize(obj);
    write(request, response, HttpServletResponse.SC_OK, "application/octet-stream", System.currentTimeMillis(), data);
  }


  /**
   * Write default data to the response's output.<BR>
   *
   *  <BR>The client preference is read. If the client accept the GZIP, the data is gzip compressed if required.
   *  <BR>If there is no data, the status is sent back to the client as NO_CONTENT.
   * <BR>
   * @param request       the HTTP request
   * @param response      the HTTP response
   * @param status        the response status.
   * @param contentType   the mime type.
   * @param lastModified  The last modified time.
   * @param data          The content data to be wrote
   * @throws      IOException if something wrong.
   */
  private final static void write(HttpServletRequest request, HttpServletResponse response, int status, String contentType, long lastModified, byte[] data) throws IOException
  {
    boolean gzip = false;// true if the data is compressed
    boolean allowGzip = Http.allowGzip(request);
    boolean isHEAD = request.getMethod().equals("HEAD");

    if(contentType != null)
    {
      if(contentType.equals("application/zip"))
        allowGzip = false;

      if(contentType.equals("image/jpeg"))
        allowGzip = false;
    }

    if(!isHEAD && allowGzip && data != null
    && PZip.COMPRESS > 0 && data.length >= PZip.COMPRESS)
    {
      data = PZip.compress(data);
      gzip = true;
    }

    if(HttpServletResponse.SC_OK == status)
      if (data == null)
        status = HttpServletResponse.SC_NO_CONTENT;

    // Set the header attributes
    response.setStatus(status);
    if (data != null)
      response.setContentLength(data.length);
    response.setContentType(contentType);

    if(lastModified > 1)
      response.setDateHeader("Last-Modified", lastModified);

    if(gzip)
      response.setHeader("Content-Encoding", "gzip");

    // No cache proxy
    if (request.getHeader("Via") != null && data != null)
    {
      response.setHeader("Cache-Control", "max-age=1");
      response.setHeader("Expires", "Thu, 01 Dec 2003 00:00:00 GMT");
      response.setHeader("Pragma", "no-cache");
    }

    // Write the response body
    if (data != null)
    {
      BufferedOutputStream out = new BufferedOutputStream(response.getOutputStream());

      try
      {
        out.write(data);
        out.flush();
      }
      catch(IOException e)
      {
        // write errors are ignored
      }

      out.close();
    }

    response.flushBuffer();
    request.getInputStream().close();
    response.getOutputStream().close();
  }
}
