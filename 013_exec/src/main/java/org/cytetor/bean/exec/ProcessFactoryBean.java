package org.cytetor.bean.exec;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.cytetor.bean.exec.server.imp.Execution;
import org.cytetor.bean.exec.server.imp.PProcess;
import org.cytetor.bean.exec.server.imp.mngr.ProcessManager;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.command.Command;
import org.cytetor.framework.command.ICallback;
import org.cytetor.framework.command.ICommand;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;
import org.jdom.Element;

public final class ProcessFactoryBean {

	 // name of the output connector the execution is published to
	 private static final String  outputName="command";
	 // the "system" Env()
	 @IMethodProxy.DependencyInjectionInfo(desc="Gets system env() value and user-defined variable for the external process execution")
	 public IMethodProxy<Map<String, String>> getAllInherited;
	 // "publish" is  a Framework predefined "service" that can be used to publish a service to
      // An output connector
	  @IMethodProxy.DependencyInjectionInfo(desc="Publish a message to an output connector",
	  param ={Object.class,String.class,Object.class})
	 public        IMethodProxy<Void>                 publish;
		// -----------------------------------------------------
		// Utility  methods
		// -----------------------------------------------------
		public final Map<String, String> getAllInherited()
		{
			if (getAllInherited==null)return new HashMap<String, String> ();
			try
			{
			return getAllInherited.call();
			}
			catch(Exception e){return new HashMap<String, String> ();}
		}
	// the local read only pool manager
	 private final ProcessManager         pm=new ProcessManager(this);
	// will contains the external process information
	 private Execution<Void> execution;
	// ------------------------------------------------------------------------------
				/**
				* Initializer contract implementation.
				* !!!THIS METHOD MUST NOT BE CALLED FROM EXTERNAL WORLD!!!!
				* here the component is initialized according to the
				* XML command document passed along with the context parameters
				*/
			@MethodInfo(desc="Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
			public final void postCreate(final Element param/* Element passed by the context*/)throws Exception
			{
			    String id=Bean.getMetadata(this).getID().toString();
			    // the first call is just to throw a possible initialisation error
			    // Do not store this object
			    PProcess.parseXmlToCommand(param,getAllInherited(),id);
			    // Here the object that represents the command is created and stored
				execution=PProcess.parseXmlToCommand(param,getAllInherited(),id);
			}
			// ----------------------------------------------------
			// PUBLIC SERVICES
			//----------------------------------------------------
			@MethodInfo(desc="This method can receive events to create Jobs in the bean output")
			public final void processEvent()throws Exception
			{
			 // sanity check
			  if (execution==null) return;
			    // Here we publish what will be executed with the command
			    publish.call(this,outputName,execution);
			    Log.info("ProcessFactoryBean:processEvent::publish the execution to output ("+outputName+")");
			}
  // ----------------------------------------------------------------
  // Allows to change the command which will be executed  by the bean
  // just by sending a command line in the input InputNode of the bean
  // ----------------------------------------------------------------
    @Export
    @MethodInfo(desc="This method can be injected and call to create Jobs in the bean output. The command line is passed as argument. Note that the 'Command Parameter' is ingored in this case")
	public final void processCommand(final String cmdline/*one argument that should be the command line*/)throws Exception
	{
	 // sanity checks
	  if (execution==null) return;
	  // the command coming from the service itself
	  execution .setCmd(cmdline);
	  // Now publish to the output
	  publish.call(this,outputName,execution);
	  Log.info("ProcessFactoryBean:processCommand::publish the execution to output ("+outputName+")");
	}
// ---------------------------------------------------
// Direct service access to the read only pool manager
// ---------------------------------------------------
	 public final void invoke(
							  final String  name,             // APP NAME
							  final String[]               cmds,             // COMMAND WITH ARGS
                              final Map<String, String>     env,              // APP ENVIRONMENT VARIABLES
                              final String                  path              // APP PATH OR NULL
							  )throws Exception
    {
    pm.invoke(Command.mainQueue(),ICommand.Priority.NORMAL,name,cmds,getAllInherited(),env,path,null);
    }
	public final void invokeQueued(
							  final String  name,             // APP NAME
							  final String[]               cmds,             // COMMAND WITH ARGS
                              final Map<String, String>     env,              // APP ENVIRONMENT VARIABLES
                              final String                  path,             // APP PATH OR NULL
							  final String                  queue,
							  final ICommand.Priority      prio)
							  throws Exception
    {
    pm.invoke(Command.getQueue(queue),prio,name,cmds,getAllInherited(),env,path,null);
    }
	public final void invokeStreamed(
							  final String  name,             // APP NAME
							  final String[]               cmds,             // COMMAND WITH ARGS
                              final Map<String, String>     env,              // APP ENVIRONMENT VARIABLES
                              final String                  path,             // APP PATH OR NULL
							  final OutputStream        stream
							   )throws Exception
    {
    pm.invoke(Command.mainQueue(),ICommand.Priority.NORMAL,name,cmds,getAllInherited(),env,path,stream);
    }
	public final void invokeQueuedStreamed(
							  final String  name,             // APP NAME
							  final String[]               cmds,             // COMMAND WITH ARGS
                              final Map<String, String>     env,              // APP ENVIRONMENT VARIABLES
                              final String                  path,             // APP PATH OR NULL
							  final String                  queue,
							  final ICommand.Priority      prio,
							  final OutputStream        stream
							  )throws Exception
    {
    pm.invoke(Command.getQueue(queue),prio,name,cmds,getAllInherited(),env,path,stream);
    }
	// The async methods
	public final void send(
							  final String  name,             // APP NAME
							  final String[]               cmds,             // COMMAND WITH ARGS
                              final Map<String, String>     env,              // APP ENVIRONMENT VARIABLES
                              final String                  path             // APP PATH OR NULL
							  )
    {
    pm.send(Command.mainQueue(),ICommand.Priority.NORMAL,name,cmds,getAllInherited(),env,path,null);
    }
	public final void sendQueued(
							  final String  name,             // APP NAME
							  final String[]               cmds,             // COMMAND WITH ARGS
                              final Map<String, String>     env,              // APP ENVIRONMENT VARIABLES
                              final String                  path,             // APP PATH OR NULL
							  final String                  queue,
							  final ICommand.Priority      prio
							  )
    {
    pm.send(Command.getQueue(queue),prio,name,cmds,getAllInherited(),env,path,null);
    }
	public final void sendCallback(
							  final String  name,             // APP NAME
							  final String[]               cmds,             // COMMAND WITH ARGS
                              final Map<String, String>     env,              // APP ENVIRONMENT VARIABLES
                              final String                  path,             // APP PATH OR NULL
							  final ICallback callBack
							  )
    {
    pm.send(Command.mainQueue(),ICommand.Priority.NORMAL,name,cmds,getAllInherited(),env,path,callBack);
    }
	public final void sendQueuedCallback(
							  final String  name,             // APP NAME
							  final String[]               cmds,             // COMMAND WITH ARGS
                              final Map<String, String>     env,              // APP ENVIRONMENT VARIABLES
                              final String                  path,             // APP PATH OR NULL
							  final String                  queue,
							  final ICommand.Priority      prio,
							  final ICallback callBack
							  )
    {
    pm.send(Command.getQueue(queue),prio,name,cmds,getAllInherited(),env,path,callBack);
    }
}
