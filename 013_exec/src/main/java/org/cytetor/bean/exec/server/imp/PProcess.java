package org.cytetor.bean.exec.server.imp;

import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.cytetor.bean.exec.server.imp.mngr.ProcessManager;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.command.Command;
import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

public final class PProcess
{
	// small counter, to count the number of PROCESS in ordered to
	// build an ID for each process.
	// !!! This is NOT the OS, nor the user or Bean process ID !!!
	public  static volatile int count=0;
	private static synchronized int nextCount()
	{
		return ++count;
	}
	// yup on win32 platforms ?
	private static final boolean win32=(System.getProperty("path.separator").equals(";"));
	// ---------------------------------------------------------------------------
	// Exec a command
	// ---------------------------------------------------------------------------
	public static final void exec (
	    final ProcessManager         manager,
		final String  name,             // APP NAME
		final  String[]               cmds,             // COMMAND WITH ARGS
        final Map<String, String>     env,              // APP ENVIRONMENT VARIABLES
        final Map<String, String>     nenv,              // APP ENVIRONMENT VARIABLES
        final String                  path,             // APP PATH OR NULL
        final OutputStream            stream            // OUTPUT STREAM or null

		)
		throws Exception
	{
		Integer    icount=new Integer(nextCount());

		//------------------------------------
		// String representation of the command
		//------------------------------------
		final String cmdstr=ExecUtil.toString(cmds);

		// entries are grouped by ID in the log
		Log.info (new  StringBuffer("-> START EXEC ID=").
			      append(icount).append(" name=(").
			      append(name).append(") cmd=(").
				  append(cmdstr).append (')').toString());

		long startTime=System.currentTimeMillis();
		//
		// try catch for manager events
		// garantee that the error will be notified
		//
		 try
		 {
		  //---------------------------------------
		  //try to calculate the approp environment
		  //and the cmds
		  //---------------------------------------
		   final String    []  envp=calcEnv(env,nenv);
		   if (path!=null)
		    lookAtPath(cmds,path);
		  //---------------------------------------
		  // exec the command
		  //---------------------------------------
		  final Process p=Runtime.getRuntime().exec (cmds,envp);
		  //---------------------------------------
		  // Register to the manager if available
		  //---------------------------------------
		  if (manager!=null)
		   manager.addRunning(icount,name,cmds,p,startTime);
		  //---------------------------------------
          // Install readers for both streams
          // they share the same sync.
          //---------------------------------------
		  final GTSync  mysync=new GTSync();
          Command.sendQueued(new GPReader(GPReader.OUT,p.getInputStream(),stream,mysync),Command.mainQueue(),ICommand.Priority.HIGHEST);
          Command.sendQueued(new GPReader(GPReader.ERR,p.getErrorStream(),stream,mysync),Command.mainQueue(),ICommand.Priority.HIGHEST);
		  //---------------------------------------
          // The process end
          //---------------------------------------
		  p.waitFor();
		  //---------------------------------------
		  // ensure all output are closed
		  //---------------------------------------
		  try{p.getOutputStream().close();}catch(Exception e){}
		  //---------------------------------------
		  // Now get the result
		  //---------------------------------------
		  int freturn=p.exitValue();
		  //--------------------------------------------------
		  // wait until both readers are done
		  //--------------------------------------------------
		  mysync.waitFor();
		  //----------------------------------------------
		  // error if !=0
		  //----------------------------------------------
		  if (freturn!=0)
		  {
	          String buf=new StringBuffer("-- EXEC ID=").
			             append(icount).
                         append(" cmd("). append(cmdstr).
                         append(") RETURN ERROR : ").append(freturn).
                         toString();
	         throw new Exception(buf);
		  }
		 }
		 catch (Exception e)
		 {
		     //-------------------------------------------------
			 // this gives the information of a complete failure
			 // to execute the command
			 //-------------------------------------------------
			 if (manager!=null)
	         manager.addError(
                                     icount,
		                             name,
		                             cmds,
		                             e.getMessage(),
		                             startTime,
		                             System.currentTimeMillis(),
		                             env );
			 // this to trigger the failure at the rights places
			 throw  e;
		 }
		 // this is the location where removing from
		 // running is made
		 // Even if exceptions arise during normal operation
		 finally
		 {
		 if (manager!=null)
		 manager.removeRunning(icount);
		 Log.info (new   StringBuffer("<- STOP  EXEC ID=").append(icount).toString());
		 }
	}
	// --------------------------------------------------------------------------------
	// calculate the ENV for JAVA
	// --------------------------------------------------------------------------------

	private static final String[] calcEnv(
	                          final Map<String, String> env,
	                          final   Map<String, String> nenv
	                          )throws Exception
	{
	if (nenv!=null) ExecUtil.merge(env,nenv);



	// the return table
	final String[] calced=new String[env.size()];

	int i=0;
	for (final Map.Entry<String,String> entry : env.entrySet())
	{
	// the pair name=value
	final String name=entry.getKey();
	final String value=entry.getValue();
	calced[i++]= new StringBuffer(name).append('=').append(value).toString();
	}
	// yup so the environment
	return calced;
	}
	// ------------------------------------
	// lookat the path
	// ------------------------------------
	private static final void lookAtPath(final String[] cmds,final String path/*no null*/)
	{
		// a loop on cmds and one on path
		// replaces each cmd by its absolute path when found in a path directory
		for (int i=0;i<cmds.length;i++)
		{
			String curcmd=cmds[i];

			StringTokenizer st=new StringTokenizer(path,File.pathSeparator);
			while (st.hasMoreTokens())
			{String opath=st.nextToken().trim();
				//------------------
				//dir?
				//------------------
				File dir=new File(opath);
				if (!dir.exists() || !dir.isDirectory()) continue;
				//------------------------
				// general case
				//-------------------------
				File file=new File(dir,curcmd);
				if (file.exists())
				{
					cmds[i]=file.getAbsolutePath();
					break;
				}
				else if (!win32)
				{
					continue;
				}
				//------------------
				// win32 specifics
				//------------------
				// try the executable extensions exe,bat,cmd
				File exe=new File(dir,curcmd+".exe");
				if (exe.exists())
				{
					cmds[i]=exe.getAbsolutePath();
					break;
				}
				File bat=new File(dir,curcmd+".bat");
				if (bat.exists())
				{
					cmds[i]=bat.getAbsolutePath();
					break;
				}
				File cmdFile=new File(dir,curcmd+".cmd");
				if (cmdFile.exists())
				{
					cmds[i]=cmdFile.getAbsolutePath();
					break;
				}
			}

		}
	}
    // -------------------------------------------------------------
    // Static parser conformed to the Editor/Plan structure
    // (throws an error when encounters a parsing error)
    // -------------------------------------------------------------
    static final public Execution parseXmlToCommand(Element param, Map<String, String> inheritedEnv,String id)
    throws Exception
    {
     if (param==null)
      throw new Exception("Wrong parameters for process factory bean");
     // the "exec" Element is mandatory
     Element eexec=JDOMUtil.getElement(param,"exec");
     if (eexec==null)
      throw new Exception("Wrong parameters for process factory bean");
     String  cmd=eexec.getAttributeValue("command");
     if (cmd==null || "".equals(cmd))
       throw new Exception("Wrong parameters for process factory bean");

     // the local environment (name => value)

     Map<String, String> localEnv= new HashMap<String, String>();
     List rparas =eexec.getChildren("row");
     // Yup load environnement
     for (Iterator i=rparas.iterator();i.hasNext();)
     {
     Element  e=(Element)i.next();
     String ename=e.getAttributeValue("name");
     if (ename==null)continue;
     localEnv.put(ename,e.getAttributeValue("valu"));
     }
     // Here we create the command object (Execution)
     // without a manager
     return new Execution(null,id ,StringUtil.splitQuote(cmd),inheritedEnv,localEnv,null,null);
     }
}
