/*
 * Static helpers that write to a servlet response: a Basic-auth challenge, no-cache headers, and
 * text or byte bodies with an optional content type.
 */
package org.cytetor.common.console.http;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

public final class HttpResponse {
  /**
   * http basic-authentication.
   */
  public static final void setBasicAuth(
    HttpServletResponse res, String realm) {
    // Sends a 401 with a header like BASIC realm="admin", which asks the client for the
    // credentials that HttpRequest.getBasicAuth reads back.
    res.addHeader(
      "WWW-Authenticate",
      new StringBuilder().append("BASIC")
      .append(" realm=\"").append(realm).append("\"").toString());
    res.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
  }

  public static final void setNoCache(HttpServletResponse res) {
    res.addHeader("Pragma", "no-cache");
    res.addHeader("Cache-Control", "no-cache");
  }

  public static final void print(HttpServletResponse res, Object msg)
    throws IOException {
    ServletOutputStream ostream = res.getOutputStream();
    // String.valueOf turns a null msg into "null"; the flush commits the response.
    ostream.print(String.valueOf(msg));
    ostream.flush();
  }

  public static final void print(
    HttpServletResponse res, Object msg, String type) throws IOException {
    // The type is set before writing because headers cannot change once the flush has committed
    // the response.
    res.setContentType(type);
    print(res, msg);
  }

  public static final void write(HttpServletResponse res, byte[] data)
    throws IOException {
    ServletOutputStream ostream = res.getOutputStream();
    ostream.write(data);
    ostream.flush();
  }

  public static final void write(
    HttpServletResponse res, byte[] data, String type) throws IOException {
    res.setContentType(type);
    write(res, data);
  }
}
