/*
 * Writes one RPC reply: a Throwable becomes HTTP 500 with its stack trace as text, and any other
 * value is encoded with ObjectEncoder.
 */
package org.cytetor.bean.basicrpc.server.imp;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.client.basicrpc.codec.ObjectEncoder;
import org.cytetor.framework.context.Log;

public class Response {
  
  public static final void write(HttpServletRequest req, HttpServletResponse resp, Object object) throws IOException {
    boolean flag_object_ex = object instanceof Throwable;
    // Set before getWriter, since the servlet API ignores the encoding once the writer is
    // obtained.
    resp.setCharacterEncoding("UTF-8");
    if (flag_object_ex)
      resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    PrintWriter writer = resp.getWriter();
    String serialized_object = flag_object_ex ? Log.getStack((Throwable)object) : ObjectEncoder.encode(object);
    // A null serialized form prints nothing, but the writer is still flushed.
    if (serialized_object != null)
      writer.print(serialized_object);
    writer.flush();
  }
  
}
