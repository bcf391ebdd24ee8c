/*
 * Reads a request body as UTF-8 text and turns it into an object with ObjectDecoder.
 */
package org.cytetor.bean.basicrpc.server.imp;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.cytetor.client.basicrpc.codec.ObjectDecoder;
import org.cytetor.common.console.http.HttpRequest;

public class Http {
  public static final Object readObject(HttpServletRequest request) throws IOException {
    return readObject(HttpRequest.getContent(request));
  }
  public static final Object readObject(byte[] bytes) throws IOException {
    // A null body yields null, and PService callers then fail inside their own error handling when
    // they index it.
    if (bytes == null)
      return null;
    try {
      return ObjectDecoder.decode(new String(bytes, "UTF-8"));
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new IOException(ex.getMessage());
    }
  }
}
