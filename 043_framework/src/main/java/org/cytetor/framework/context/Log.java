/*
 * Logging front end that routes each message to one of two java.util.logging loggers: a
 * console-and-file logger used until Framework reports itself started, then the logger bound in
 * the thread context under the logger key. For WARNING and above it walks the stack to record the
 * calling class and method. getStack turns a throwable's trace into text, and CytetorLogHandler
 * writes bare messages with a short level prefix.
 */
package org.cytetor.framework.context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.cytetor.framework.Framework;

public final class Log
{
  /**
   * Writes to standard output and to initlog.log, which is truncated at each class load; if the
   * file cannot be opened the error is printed and console output still works.
   */
  private static final Logger initlog=Logger.getAnonymousLogger();
  static
  {
    // Keeps records from also reaching the root logger's handlers, which would print each line
    // twice.
    initlog.setUseParentHandlers(false);
    initlog.addHandler( new CytetorLogHandler(System.out,Level.ALL));
    try
    {
      initlog.addHandler(new CytetorLogHandler(new FileOutputStream("initlog.log",false),Level.ALL));
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }


  /*
   * Classe enregistrée dans le Handler nécessaire à la récupération du
   * classe/méthode responsable de l'envoi d'un message de log. Ces
   * informations ne sont pas récupérables autrement.
   */
  private static final String loggerClass=Logger.class.getName();
  private static final String loggerResourceClass=Log.class.getName();


  /**
   * Returns null when the context lookup fails, which makes logp drop the message silently apart
   * from the printed notice.
   */
  public static final Logger getLogger()
  {
    if(Framework.inited()!=true)
      return(initlog);
    try
    {
      return((Logger)ThreadContext.lookup(IContext.OBJECT_LOGGER));
    }
    catch(Exception ex)
    {
      System.out.println("Cannot retrieve logger from context: "+ex.getMessage());
      return(null);
    }
  }


  public static final void severe(String message)
  {
    logp(Level.SEVERE,message,null);
  }


  public static final void severe(Throwable thrown)
  {
    logp(Level.SEVERE,getStack(thrown),null);
  }


  public static final void warning(String message)
  {
    logp(Level.WARNING,message,null);
  }


  public static final void info(String message)
  {
    logp(Level.INFO,message,null);
  }


  public static final void config(String message)
  {
    logp(Level.CONFIG,message,null);
  }


  public static final void fine(String message)
  {
    logp(Level.FINE,message,null);
  }


  public static final void finer(String message)
  {
    logp(Level.FINER,message,null);
  }


  public static final void finest(String message)
  {
    logp(Level.FINEST,message,null);
  }


  private static final void logp(Level level,String message,Throwable thrown)
  {
    Logger logger=getLogger();
    if(logger==null)
      return;
    // A logger without handlers would output nothing, so the record is not built.
    if(logger.getHandlers().length==0)
      return;
    String sourceClass="";
    String sourceMethod="";
    // Only WARNING and SEVERE pay for the stack walk; lower levels log with empty source class and
    // method.
    if(level.intValue()>=Level.WARNING.intValue())
    {
      StackTraceElement ste=getLastCalled();
      sourceClass=ste.getClassName();
      sourceMethod=ste.getMethodName();
      if((message==null)&&(thrown!=null))
        message=thrown.getMessage();
    }
    logger.logp(level,sourceClass,sourceMethod,message,thrown);
  }


  /**
   * Scans from the outermost frame inward and returns the frame just outside the first Logger or
   * Log frame met. Example: frames 0 getLastCalled, 1 logp, 2 warning, 3 caller; the scan hits Log
   * at index 2 and returns index 3, the caller.
   */
  private static final StackTraceElement getLastCalled()
  {
    StackTraceElement[] stack=new Throwable().getStackTrace();
    for(int i=stack.length-1;i>=0;)
    {
      String className=stack[i--].getClassName();
      if(className.equals(loggerClass)||className.equals(loggerResourceClass))
        return(stack[i+1+1]);
    }
    return(null);
  }


  /**
   * The trace is printed into memory and decoded with the platform default charset; if that fails,
   * the throwable's message is returned instead.
   */
  public final static String getStack(Throwable th)
  {
    ByteArrayOutputStream baos=new ByteArrayOutputStream();
    String result=null;
    try
    {
      PrintStream ps=new PrintStream(baos);
      th.printStackTrace(ps);
      result=new String(baos.toByteArray());
      ps.close();
      baos.close();
    }
    catch(Exception ex)
    {
      result=th.getMessage();
    }
    return(result);
  }


  /**
   * Prints only the record's message, with no time or source; the level set at construction
   * filters records in publish, and each record is flushed at once.
   */
  public final static class CytetorLogHandler extends Handler
  {
    private final PrintWriter pw;


    public CytetorLogHandler(OutputStream os,Level level)
    {
      this(new PrintWriter(os),level);
    }


    public CytetorLogHandler(PrintWriter out,Level level)
    {
      pw=out;
      setLevel(level);
    }


    public final void publish(LogRecord record)
    {
      if(isLoggable(record)==false)
        return;
      // Levels are compared by identity, so only the standard WARNING and SEVERE instances get a
      // prefix; other levels are printed unprefixed.
      if(record.getLevel()==Level.WARNING)
        pw.print("WNG: ");
      else if(record.getLevel()==Level.SEVERE)
        pw.print("SVR: ");
      pw.println(record.getMessage());
      pw.flush();
    }


    public final void flush()
    {
      pw.flush();
    }


    public final void close() throws SecurityException
    {
      pw.close();
    }

  }


}
