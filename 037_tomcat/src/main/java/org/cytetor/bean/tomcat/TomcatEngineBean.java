/*
 * Builds and starts an embedded Tomcat server from the framework configuration. postCreate reads
 * the "engine" element into directory, host and logging settings, keeps the enabled servlets, and
 * lays the configured MIME mappings over the PContext defaults. Connector beans arrive separately
 * through addConnector. startup then turns that state into Embedded, Engine, Host and root Context
 * objects, attaches the connectors and starts the server, so it needs postCreate done and the
 * connectors registered first. The console page reads the same state through TomcatEngineConsole.
 */
package org.cytetor.bean.tomcat;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.Engine;
import org.apache.catalina.Host;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Embedded;
import org.cytetor.bean.tomcat.server.console.TomcatEngineConsole;
import org.cytetor.bean.tomcat.server.imp.PConnector;
import org.cytetor.bean.tomcat.server.imp.PContext;
import org.cytetor.bean.tomcat.server.imp.PTomcatLog;
import org.cytetor.bean.tomcat.server.imp.TomcatServlet;
import org.cytetor.bean.tomcat.shared.ConstTomcat;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.framework.Framework;
import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

public final class TomcatEngineBean
{
	/**
	 * postCreate fills this list, and PContext.initRootContext uses it during startup.
	 */
	private final List<TomcatServlet>       servlets;
	/**
	 * addConnector appends to this list with no duplicate check, and PConnector.attach hands the
	 * connectors to the server during startup.
	 */
	private final List<TomcatConnectorBean> connectors;
	/**
	 * This TreeMap is keyed by file extension, so it iterates in sorted order and rejects a null
	 * key with NullPointerException; every mime-mapping element therefore needs an extension
	 * attribute.
	 */
	private final Map<String,String>        mimeMappings;
	
	private String baseDirectory;
	private String httpRoot;
	private String welcomeFile;
	private String jvmRoute;
	private String loggingDirectory;
	private String loggingLevel;
	
	private Embedded embedded;
	private Engine   engine;
	private Host     host;
	private Context  rootContext;
	
	public final String getBaseDirectory()
	{
		return this.baseDirectory;
	}
	
	public final String getHttpRoot()
	{
		return this.httpRoot;
	}
	
	public final String getWelcomeFile()
	{
		return this.welcomeFile;
	}
	
	public final String getJVMRoute()
	{
		return this.jvmRoute;
	}
	
	public final String getLoggingDirectory()
	{
		return this.loggingDirectory;
	}
	
	public final String getLoggingLevel()
	{
		return this.loggingLevel;
	}
	
	public final List<TomcatServlet> getServlets()
	{
		return this.servlets;
	}
	
	public final List<TomcatConnectorBean> getConnectors()
	{
		return this.connectors;
	}
	
	public final Map<String,String> getMimeMapping()
	{
		return this.mimeMappings;
	}
	
	@Export
	@MethodInfo(desc = "Adds the specified connector to the Tomcat engine")
	public final void addConnector(
		@ArgInfo(name = "connector",  desc = "A instance of TomcatConnectorBean")
		final TomcatConnectorBean connector)
	{
		this.connectors.add(connector);
	}
	
	@MethodInfo(desc = "Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
	public final void postCreate(final Element conf)
	throws Exception
	{
		Element          subel = null;
		Element          logel = null;
		String           atr   = null;
		TomcatServlet    tsrv  = null;
		
		subel            = JDOMUtil.getElement(conf,   "engine");
		this.baseDirectory=       subel.getAttributeValue("baseDir",     ".");
		this.httpRoot    =       subel.getAttributeValue("httpRoot",   "./web");
		this.welcomeFile =       subel.getAttributeValue("welcomeFile","index.html");
		this.jvmRoute    =       subel.getAttributeValue("jvmRoute",   "NODE1");
		
		logel            = JDOMUtil.getElement(subel,"logging");
		this.loggingDirectory=    logel.getAttributeValue("dir",   "./logs");
		this.loggingLevel=        logel.getAttributeValue("level", ConstTomcat.defaultLoggingLevel);
		
		// A servlet is used only if its enab attribute parses as true, and a missing attribute
		// counts as true. Boolean.valueOf ignores case but gives false for any other text, so
		// enab="yes" disables the servlet.
		for(final Element elem : (List<Element>)subel.getChildren("servlet")) {
			atr = elem.getAttributeValue("enab", Boolean.TRUE.toString());
			if(!Boolean.valueOf(atr).booleanValue()) {
				continue;
			}
			try {
				tsrv = TomcatServlet.create(elem);
				this.servlets.add(tsrv);
			}
			catch(final Exception e) {
				Log.warning(
					"Unable to configure servlet (" +
					elem.getAttributeValue("name")  +
					")"
				);
			}
		}
		
		// The defaults go in first so that configured entries replace them. put returns the
		// previous type, which triggers the override warning, for example when a mapping names an
		// extension already present in the defaults.
		this.mimeMappings.putAll(PContext.getDefaultMimeTypes());
		for(final Element elem : (List<Element>)subel.getChildren("mime-mapping")) {
			final String extension = elem.getAttributeValue("extension");
			final String mimeType = elem.getAttributeValue("mime-type" );
			final String oldType = this.mimeMappings.put(extension, mimeType);
			if(oldType != null) {
				Log.warning(
					"Override mime type" +
					" ("       + extension + ")" +
					" old("    + oldType + ")" +
					" new("    + mimeType + ")");
			}
		}
	}
	
	@MethodInfo(desc =
		"The contract implementation of the application portal " +
		"aspect (AppPortal) for the Console application")
	public final void console(
		final HttpServlet         servlet,
		final HttpServletRequest  request,
		final HttpServletResponse response
	)
	throws Exception
	{
		TomcatEngineConsole.service(this, servlet, request, response);
	}
	
	public final void startup()
	throws Exception
	{
		try {
		File homeDir = null;
		File webDir = null;
		File logDir = null;
		Log.info("Tomcat starting ....");
		
		homeDir = new File(this.baseDirectory);
		if(!homeDir.exists()) {
			Log.severe(
				"Tomcat server home directory does not exists (" +
				homeDir.getAbsolutePath()                     +
				")"
			);
			throw new FileNotFoundException(homeDir.getAbsolutePath());
		}
		Log.info(
				"Tomcat home directory (" +
				homeDir.getCanonicalPath()     +
				")"
		);
		
		// A relative httpRoot is resolved against the home directory, and an absolute one is used
		// as it is. For example, baseDir "/srv" with httpRoot "./web" gives /srv/./web, whose
		// canonical path is /srv/web.
		webDir = new File(this.httpRoot);
		if(!webDir.isAbsolute()) {
			webDir = new File(homeDir, this.httpRoot);
		}
		if(!webDir.exists()) {
			Log.severe(
				"HTTP root directory does not exists (" +
				webDir.getAbsolutePath()                   +
				")"
			);
			throw new FileNotFoundException(webDir.getAbsolutePath());
		}
		Log.info(
			"Tomcat web directory (" +
			webDir.getCanonicalPath()    +
			")"
		);
		
		// The log directory is resolved the same way as httpRoot, but it is not checked for
		// existence before PTomcatLog.configure receives its canonical path.
		logDir = new File(this.loggingDirectory);
		if(!logDir.isAbsolute()) {
			logDir = new File(homeDir, this.loggingDirectory);
		}
		PTomcatLog.configure(
			logDir.getCanonicalPath()
			,
			this.loggingLevel
		);
		
		this.embedded = new Embedded();
		this.embedded.setName("Cytetor framework/" + Framework.getVersion());
		// Catalina home and base get the raw baseDir string, not the canonical path logged above.
		this.embedded.setCatalinaHome(this.baseDirectory);
		this.embedded.setCatalinaBase(this.baseDirectory);
		this.embedded.setUseNaming(false);
		
		this.engine = this.embedded.createEngine();
		this.engine.setName("tomcat-embedded");
		// The jvmRoute also serves as the default host name and as the name of the host created
		// below, so the engine's default host resolves to that host.
		this.engine.setDefaultHost(this.jvmRoute);
		this.engine.setJvmRoute(this.jvmRoute);
		
		this.host = this.embedded.createHost(
			this.jvmRoute,
			webDir.getCanonicalPath()
		);
		this.host.setParentClassLoader(TomcatEngineBean.class.getClassLoader());
		
		this.engine.addChild(this.host);
		// The root context is built from the host's app base (the canonical web directory) and
		// from the servlets and MIME map gathered in postCreate, so those must be complete by this
		// point.
		this.rootContext = PContext.initRootContext(this.embedded,
			this.host.getAppBase(),
			this.welcomeFile,
			this.servlets,
			this.mimeMappings
		);
		this.host.addChild(this.rootContext);
		
		this.embedded.addEngine(this.engine);
		
		// The connectors are attached after the engine is added and before start is called.
		PConnector.attach(this.connectors, this.embedded);
		LifecycleException elfe = null;
		try {
			this.embedded.start();
		} catch (final LifecycleException e) {
			elfe = e;
			Log.severe(Log.getStack(elfe));
			// A bind failure is recognized by the BindException class name appearing in the
			// exception message. In that case forceStart retries the other unavailable connectors,
			// and the original exception is still thrown afterwards.
			if(elfe.getMessage().indexOf(BindException.class.getName()) != -1) {
				forceStart(this.embedded.findConnectors(), elfe);
			}
			throw elfe;
		}
		} catch (final Exception e) {Log.severe(e); throw e;}
	}
	
	// Restarts the connectors left unavailable after a bind failure; the first one reports the original error
	private final static void forceStart(
		final Connector[] conn,
		      LifecycleException  elfe
	) {
		// Example: with connector A available and B and C unavailable, A is skipped; B is not
		// restarted but is logged with the original exception; C is restarted and logged only if
		// start throws, because elfe is cleared before each attempt.
		boolean first = true;
		Connector c;
		for(int i = 0; i < conn.length; i++) {
			c = conn[i];
			if(c.isAvailable()) {
				continue;
			}
			if(first) {
				first = false;
			}
			else {
				try {
					elfe = null;
					c.start();
				} catch (final LifecycleException e) {
					elfe = e;
				}
			}
			if(elfe != null) {
				Log.severe(
					c.getScheme() + "-" + c.getPort() + " is not available !" +
					" (" + elfe.getLocalizedMessage() + ")"
				);
			}
		}
	}
	
	public TomcatEngineBean() {
		// These collections are final and are returned directly by the getters, so callers see and
		// share the same instances.
		this.servlets     = new ArrayList<TomcatServlet>();
		this.connectors   = new ArrayList<TomcatConnectorBean>();
		this.mimeMappings = new TreeMap<String,String>();
	}
}
