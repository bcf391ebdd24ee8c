/*
 * Drains one process stream line by line on a command queue, logging each line at fine level
 * unless the type is NONE and copying it, newline-terminated, to the optional output stream.
 * Whether the stream ends or a read fails, the finally block closes the reader and marks its side
 * finished on the shared GTSync so the exec thread can stop waiting.
 */
package org.cytetor.bean.exec.server.imp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.context.Log;

// genuine proxy reader
// use a InputStreamReader Wraped by a BufferedReader
public final  class GPReader implements ICommand
{
  //SOME FLAGS TO DEFFINE THE TYPE OF PROXY SCANNER
  public static final String OUT ="OUT";
  public static final String ERR ="ERR";
  public static final String NONE="NONE";
  private String      type;
  private InputStream in;
  private OutputStream out;
  private GTSync sync;

  public GPReader(String t,InputStream ips, OutputStream outdev, GTSync s) {
    type = t;
    in  = ips;
    out = outdev;
    sync = s;
  }

  public final String getName(){return "STREAM READER";}


  public final Object process()
  {
    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    String s = null;
    try {
      while (true) {
        s = reader.readLine();
        if (s == null) {
          break;
        }
        if (type != NONE)
          Log.fine(s);
        if (out != null) {
          out.write(s.getBytes());
          out.write('\n');
          out.flush();
        }
      }
    } catch (Exception e) {
      Log.severe(e.getMessage());
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (Exception e) {}
      }

      // Types are compared by identity, so callers must pass these constants; any other value
      // marks both sides done.
      if (type == OUT) {
        sync.setOut();
      } else if (type == ERR) {
        sync.setErr();
      } else {
        sync.setErr();
        sync.setOut();
      }
    }

    return null;
  }
}
