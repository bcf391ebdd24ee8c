/*
 * Writes an indented call tree to the file call.log, which is truncated when the class loads; if
 * the file cannot be opened, it writes to standard error. The writer, the depth and the last
 * context id are static and guarded by the class lock, so all instances share one tree. start
 * prints a line and goes one level deeper, end and exception step back one level, and a new
 * context id prints a header and resets the depth.
 */
package org.cytetor.bean.injection.server.imp;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.cytetor.bean.injection.server.imp.MethodProxyImp.IMILogger;
import org.cytetor.framework.context.Log;

public class MILogger implements IMILogger
{
   private static PrintWriter out;
   private static int space;
   private static int oldcxid;

   static {
      try {
         OutputStream os = new FileOutputStream("call.log", false);
         out = new PrintWriter(os, true);
      }
      catch (Exception e) {
         e.printStackTrace();
         out = new PrintWriter(System.err, true);
      }
      space = 0;
      oldcxid = -1;
   }

   public final void start(int pid, int cxid, Integer meth, String name)
   {
      synchronized (MILogger.class) {
         line(">>", pid, cxid, meth, name);
         space++;
      }
   }

   public final void end(int pid, int cxid, Integer meth, String name)
   {
      synchronized (MILogger.class) {
         space--;
      }
   }

   public final void exception(int pid, int cxid, Integer meth, String name, Exception e)
   {
      synchronized (MILogger.class) {
         out.println(Log.getStack(e));
         space--;
      }
   }

   private static final synchronized void line(String title, int pid, int cxid, Integer meth, String name)
   {
      // oldcxid starts at -1, so the first call prints a header. Example: start(1, 7, 4, "run")
      // then start(1, 7, 5, "load") prints " PID(1) CTX(7)", "[4]run" and "   [5]load".
      if (oldcxid != cxid) {
         out.println("\n PID(" + pid + ") CTX(" + cxid+ ")");
         oldcxid = cxid;
         space = 0;
      }

      StringBuilder buf = new StringBuilder();
      for (int i = 0; i < space; i++) buf.append("   ");
      buf.append("[").append(meth).append("]").append(name);

      out.println(buf.toString());
   }
}
