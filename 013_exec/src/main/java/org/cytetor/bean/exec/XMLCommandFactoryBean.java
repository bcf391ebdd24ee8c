package org.cytetor.bean.exec;

import org.cytetor.common.util.JDOMUtil;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.Log;
import org.cytetor.framework.injection.IMethodProxy;
import org.jdom.Document;
import org.jdom.Element;

//  XML Command factory input service is the XML doc.
//  the outputs are the following
//.   Output Name        : outputName             =     "xmlCommand";
public class XMLCommandFactoryBean 
{
	// the transformed JDOM XMLCommand Document
	private Document                   xmlCommand;
	// the output connector name
	//.   Output Name        : outputName             =     "xmlCommand";
	private static final String outputName="xmlCommand";
	// -------------------------------------------------
    //  Services that will dynamically be picked up
    //  By the framework "publish" is a special builtIn
    //  publish  service
    // -------------------------------------------------
	@IMethodProxy.DependencyInjectionInfo(desc="Publish a message to an output connector",
	  param ={Object.class,String.class,Object.class})
	public        IMethodProxy<Void>                 publish;
	//-------------------------------------------------
	// Methods that must be called by the framework
	// ------------------------------------------------
	 /**
	  * !!!THIS METHOD MUST NOT BE CALLED FROM EXTERNAL WORLD!!!!
	  * This Initializer contract implementation
	  * here the component is initialized according to the
	  * XML command document passed along with the context parameters 
	 */
	@MethodInfo(desc="Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
	public final void postCreate(final Element param)throws Exception
	{
	    // The XML command must start with a "para" Element
		Element  para=new Element("para");
		// we "link" all children of the parameter Element to the xml command doc
		para.addContent(JDOMUtil.getChildren(param,true));
		xmlCommand=new Document();
		xmlCommand.setRootElement(para);
	}
	 // -------------------------------------------------
    //  services that are picked up by the engine
    // ------------------------------------------------
	/**
	 * This method is called when an event is received by the component;
	 * it publishes the XML command document to the output
	 */
	  @MethodInfo(desc="This method can receive events to create an XML command document  in the bean output")
	public final void processEvent()throws Exception
	 {
	  // sanity check
	  if (xmlCommand==null) return;
	  publish.call(this,outputName,xmlCommand);
	  Log.info("XMLCommandFactoryBean:processEvent::publish the XmlCommand document "+" to output ("+outputName+")");
	 }
	 @Export
	 @MethodInfo(desc="This method create an xml command document  with a specific command line. Note that command bean parameter is ignored in this case.")
	public final void processCommand(final String cmdline/*one argument that should be the command line*/)throws Exception
	 {
	  // sanity check
	  if (xmlCommand==null) return;
	 // the command coming from the service itself
	 xmlCommand.getRootElement().getChild("exec").getAttribute("command").setValue(cmdline);
	 // Now publish to the output
	  publish.call(this,outputName,xmlCommand);
	  Log.info("XMLCommandFactoryBean:"+"processCommand:publish the XmlCommand document "+" to output ("+outputName+")");
	 }
}
