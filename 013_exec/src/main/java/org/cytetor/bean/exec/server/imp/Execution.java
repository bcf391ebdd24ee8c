/*
 * Holds one external-process launch as a queued command: process() hands the stored name,
 * arguments, environments, path and output stream to PProcess.exec and returns null. One instance
 * can be published repeatedly, so setCmd changes the arguments of every later run.
 */
package org.cytetor.bean.exec.server.imp;

import java.io.OutputStream;
import java.util.Map;

import org.cytetor.bean.exec.server.imp.mngr.ProcessManager;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.command.ICommand;

public class Execution<T> implements ICommand<T> {
  private final ProcessManager pm;
  private final String name;
  private String[] cmds;
  private final Map<String,String> env;
  private final Map<String,String> nenv;
  private final String path;
  private final OutputStream outp;

  // main constructor
  public Execution (final ProcessManager pm,
             final String name,
    		 final  String[]  cmds,
	         final Map<String, String>     osenv,              // APP ENVIRONMENT VARIABLES
	         final Map<String, String>     nenv,              // APP ENVIRONMENT VARIABLES
             final String                  path,   // APP PATH OR NULL
             final OutputStream outp) {
    this.pm = pm;
    this.name = name;
    this.cmds = cmds;
    this.env  = osenv;
    this.nenv = nenv;
    this.path = path;
    this.outp = outp;
  }
  /**
   * Replaces the argument array by splitting the line with StringUtil.splitQuote; every other
   * field keeps the value given at construction.
   */
  public final  void setCmd(final String cmdline )
  {
  	cmds=StringUtil.splitQuote(cmdline);
   }
  @Override
  public final T process() throws Exception {
     // A null manager, as built by parseXmlToCommand, makes exec skip running and error
     // registration.
     PProcess.exec(pm,name, cmds, env,nenv,path,outp);
     return null;
  }
  // def toString()
  public String toString() {
    if (cmds==null) return "null command";
    // Arguments are joined one per line, so {ls, -l} gives ls, a newline, then -l.
    StringBuilder sb=new StringBuilder();
    for (int i=0;i<cmds.length;i++)
      {
       sb.append(cmds[i]);
       if (i<cmds.length-1)
         sb.append("\n");
      }
    return sb.toString();
  }
}
