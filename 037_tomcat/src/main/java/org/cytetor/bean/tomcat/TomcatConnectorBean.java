/*
 * Holds the settings of one Tomcat connector and hands itself to the engine through the injected
 * addConnector proxy. The settings come from the "connector" element of the framework
 * configuration and its "security" and "pool" children. The framework calls postCreate once at
 * initialization; it fills every field and only then fires the proxy, so the receiver sees
 * finished values. The getters expose the values read-only, and console passes the bean to
 * TomcatConnectorConsole for the console page.
 */
package org.cytetor.bean.tomcat;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.cytetor.bean.tomcat.server.console.TomcatConnectorConsole;
import org.cytetor.bean.tomcat.shared.ConstTomcat;
import org.cytetor.common.util.Crypto;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.injection.IMethodProxy;
import org.jdom.Element;

public final class TomcatConnectorBean
{
	public static final String NAME = "TomcatConnector";
	
	private int port;
	private String scheme;
	private String keystoreFile;
	private String keystorePass;
	
	private int maxThreads;
	private int minSpareThreads;
	private int maxSpareThreads;
	private int acceptCount;
	private int threadPriority;
	
	/**
	 * The framework injects this proxy, and postCreate dereferences it as its last step, so it
	 * must be set before that call; its single TomcatConnectorBean argument matches
	 * TomcatEngineBean.addConnector.
	 */
	@IMethodProxy.DependencyInjectionInfo(
		desc  = "To declare this Connector bean to a Tomcat Engine",
		param = TomcatConnectorBean.class)
	public IMethodProxy<Void> addConnector;
	
	public final int getPort()
	{
		return this.port;
	}
	
	public final String getScheme()
	{
		return this.scheme;
	}
	
	public final String getKeystoreFile()
	{
		return this.keystoreFile;
	}
	
	public final String getKeystorePass()
	{
		return this.keystorePass;
	}
	
	public final int getMaxThreads()
	{
		return this.maxThreads;
	}
	
	public final int getMinSpareThreads()
	{
		return this.minSpareThreads;
	}
	
	public final int getMaxSpareThreads()
	{
		return this.maxSpareThreads;
	}
	
	public final int getAcceptCount()
	{
		return this.acceptCount;
	}
	
	public final int getThreadPriority()
	{
		return this.threadPriority;
	}
	
	@MethodInfo(desc = "Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
	public final void postCreate(final Element conf) throws Exception {
		try {
		Element   elemConf = null;
		Element   elemSecu = null;
		Element   elemSubs = null;
		String    portAttr  = null;
		String    maxThreadsAttr  = null;
		String    minSpareAttr  = null;
		String    maxSpareAttr  = null;
		String    acceptCountAttr  = null;
		String    priorityAttr  = null;
		
		// The defaults here (port 8081, scheme http, pool 200/4/50/10) match those the editor
		// shows, so an attribute left out gives the same value in both places.
		elemConf = JDOMUtil.getElement(conf,      "connector");
		portAttr  = elemConf.getAttributeValue("port" ,   "8081");
		
		elemSecu = JDOMUtil.getElement(elemConf,  "security");
		
		elemSubs = JDOMUtil.getElement(elemConf,  "pool");
		maxThreadsAttr  = elemSubs.getAttributeValue("maxThreads", "200");
		minSpareAttr  = elemSubs.getAttributeValue("minSpareThreads", "4");
		maxSpareAttr  = elemSubs.getAttributeValue("maxSpareThreads", "50");
		acceptCountAttr  = elemSubs.getAttributeValue("acceptCount", "10");
		priorityAttr  = elemSubs.getAttributeValue("threadPriority", ConstTomcat.defaultThreadPriority);
		
		this.scheme      = elemConf.getAttributeValue("scheme", "http");
		// Each numeric attribute goes through Integer.parseInt, so a value such as port="80a"
		// throws NumberFormatException; the outer catch prints and rethrows it, and the proxy is
		// never called.
		this.port        = Integer.parseInt(portAttr);
		
		this.keystoreFile= elemSecu.getAttributeValue("keystoreFile", "");
		this.keystorePass= elemSecu.getAttributeValue("keystorePass", "");
		// If Crypto.decypher throws, the password stays as read from the attribute, and a missing
		// attribute stays the empty string.
		try {
			this.keystorePass = Crypto.decypher(this.keystorePass);
		}
		catch(final Exception e) {}
		
		this.maxThreads      = Integer.parseInt(maxThreadsAttr);
		this.minSpareThreads = Integer.parseInt(minSpareAttr);
		this.maxSpareThreads = Integer.parseInt(maxSpareAttr);
		this.acceptCount     = Integer.parseInt(acceptCountAttr);
		this.threadPriority  = Integer.parseInt(priorityAttr);
		
		// This call comes last so the receiver gets a bean whose fields are all set.
		this.addConnector.call(new Object[]{this});
		} catch(final Exception e) {e.printStackTrace();throw e;}
	}
	
	@MethodInfo(desc =
		"The contract implementation of the application portal " +
		"aspect (AppPortal) for the Console application")
	public final void console(
		final HttpServlet        servlet,
		final HttpServletRequest request,
		final HttpServletResponse response)
	throws Exception {
		TomcatConnectorConsole.service(this, servlet, request, response);
	}
	
	public TomcatConnectorBean() {
	}
}
