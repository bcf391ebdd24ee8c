package org.cytetor.bean.exec;

import java.util.HashMap;
import java.util.Map;

import org.cytetor.bean.exec.server.imp.Execution;
import org.cytetor.bean.exec.server.imp.PProcess;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;
import org.jdom.Document;
import org.jdom.Element;

/**
* this bean receives XML documents that contain a command,
* turns them into Execution objects and publishes them
* to its output connector
* 
***********************************
SERVICES
-- Method   name      : processEventXml  
-- Publish  service   : publish    "command" 
-- Method   signature : public void  processEventXml(String,Document)
-- Method   params    : [0]:JavaType="java.lang.String"
--      : [1]:JavaType="org.jdom.Document"
------------------------------------------------------
-- Method   desc      : This method can only receive and XML Document that contains a command to execute. it create Jobs in the bean output
-----------------------------------------------------
********************************************************
EMBEDDED (NON REMOTE) SERVICES
-- Method   name      : getAllInherited  
-- Read  service   : getAllInherited 
-- Method   signature :
--      :  Map<String,String>  getAllInherited()
------------------------------------------------------
-- Method   desc      : Gets system env() value and user-defined variable for the external process execution
-----------------------------------------------------
**************************************/
public final class XMLToProcessBean 
{
	// the output connector name

	private static final String  outputName="command";


  // the "system" Env()
  @IMethodProxy.DependencyInjectionInfo(desc="Gets system env() value and user-defined variable for the external process execution")
	public IMethodProxy<Map<String, String>> getAllInherited;

	// "publish" is  a Framework predefined "service" that can be used to publish a service to
    // An output connector
	@IMethodProxy.DependencyInjectionInfo(desc="Publish an ICommand Object  to an output connector",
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







  // ----------------------------------------------------------------
  // Turns the received XML command document into an Execution
  // and publishes it to the output
  // ----------------------------------------------------------------
  @MethodInfo(desc="This method can only receive and XML Document that contains a command to execute. it create Jobs in the bean output")
	public final void processEventXml(final String planName,final Document doc)
	  throws Exception
	{

	    // the first call is just to throw a possible initialisation error
	    // Do not store this object
	   Element param=doc.getRootElement();
	   String id=Bean.getMetadata(this).getID().toString();
	   PProcess.parseXmlToCommand(param,getAllInherited(),id);
	   // Here the object that represents the command is created
		Execution execution=PProcess.parseXmlToCommand(param,getAllInherited(),id);
		Log.info("Execution Object created : "+execution);
	   // sanity check
	   if (execution==null) return;
	    // Here we publish what will be executed with the command
	    publish.call(this,outputName,execution);
	    Log.info("publish the execution to output ("+outputName+")");
	}
}
