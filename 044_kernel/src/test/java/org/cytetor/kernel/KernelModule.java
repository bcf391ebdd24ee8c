/*
 * Builds a cytetor.xml module from text blocks and starts the Server on its directory. KERNEL
 * opens the module and the kernel universe. tomcat, dataSource and portal return fragments whose
 * values are filled in by formatted, and the caller joins them into the universes text given to
 * start. tomcat and dataSource return bare instances, so they must sit inside a schema; portal
 * already places tomcat in the web schema.
 */
package org.cytetor.kernel;

import java.io.File;
import java.nio.file.Files;

/**
 * Test helper of the bean modules (the kernel's test-jar): writes into dir a module of the kernel
 * universe (ObjectFactory, Context, Command, MethodProxy, Initializer, the event service,
 * EventHandler and EventPublisher) and the given universes, then starts the real Server on it.
 */
public final class KernelModule {

	/**
	 * Left unclosed: start appends the universes and then the closing module tag. EventHandler and
	 * EventPublisher get MethodProxy fields whose proxies point at EventBasedProcessing's register
	 * and publish.
	 */
	private static final String KERNEL = """
			<module>
			  <universe name="kernel" rlvl="0">
			    <schema name="core">
			      <instance name="ObjectFactory" vers="1.0"/>
			      <instance name="Context" vers="1.0"><pointcut name="ObjectFactory"/></instance>
			      <instance name="Command" vers="1.0"><pointcut name="ObjectFactory"/></instance>
			      <instance name="MethodProxy" vers="1.0"><pointcut name="ObjectFactory"/></instance>
			      <instance name="Initializer" vers="1.0"/>
			      <instance name="EventBasedProcessing" vers="1.0"/>
			      <instance name="EventHandler" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="register"><para><proxy name="EventBasedProcessing" meth="register"/></para></field>
			        </pointcut>
			      </instance>
			      <instance name="EventPublisher" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="publish"><para><proxy name="EventBasedProcessing" meth="publish"/></para></field>
			        </pointcut>
			      </instance>
			    </schema>
			  </universe>
			""";

	/** The embedded Tomcat on a loopback port, started on CYTETOR_STARTED, serving these servlets. */
	public static String tomcat(int port, String servlets) {
		// formatted fills %s with servlets first and %d with port second, in the order they appear
		// in the text. The connector's addConnector field proxies TomcatEngine with an empty labl.
		return """
				      <instance name="TomcatEngine" vers="1.0">
				        <pointcut name="Initializer"><method name="postCreate"/>
				          <para><para><engine baseDir="." httpRoot=".">
				            <logging dir="logs" level="INFO"/>
				            %s
				          </engine></para></para></pointcut>
				        <pointcut name="EventHandler"><method name="startup"><para><topic name="CYTETOR_STARTED"/></para></method></pointcut>
				      </instance>
				      <instance name="TomcatConnector" labl="http" vers="1.0">
				        <pointcut name="MethodProxy">
				          <field name="addConnector"><para><proxy name="TomcatEngine" labl="" meth="addConnector"/></para></field>
				        </pointcut>
				        <pointcut name="Initializer"><method name="postCreate"/><para><para><connector port="%d" scheme="http"/></para></para></pointcut>
				      </instance>
				""".formatted(servlets, port);
	}

	/** The embedded Tomcat with the request dispatcher's servlet on every URI. */
	public static String tomcat(int port) {
		// The servlet element takes the place of %s inside the engine element.
		return tomcat(port, "<servlet name=\"cytetor\" class=\"org.cytetor.bean.request.server.imp.BridgeServlet\" mapping=\"/*\" loadOnStartup=\"1\"/>");
	}

	/** The H2 data source that JNDIResource labl "h2" binds in JNDI, with the Transaction aspect. */
	public static String dataSource(String url) {
		// The url is the only value filled in. The reference passes the driver, user sa,
		// defaultAutoCommit false and maxIdle 0 to BasicDataSourceFactory under the
		// java:/comp/env/jdbc namespace.
		return """
				      <instance name="JNDIContext" vers="1.0"/>
				      <instance name="JNDIResource" labl="h2" vers="1.0">
				        <pointcut name="Initializer"><method name="postCreate"/><para><edit name="none"/><para>
				          <namespace name="java:/comp/env/jdbc"/>
				          <reference className="javax.sql.DataSource" factory="org.apache.tomcat.dbcp.dbcp.BasicDataSourceFactory">
				            <address type="driverClassName" value="org.h2.Driver"/>
				            <address type="url" value="%s"/>
				            <address type="username" value="sa"/>
				            <address type="defaultAutoCommit" value="false"/>
				            <address type="maxIdle" value="0"/>
				          </reference>
				          <context bind="datasource"/>
				        </para></para></pointcut>
				        <pointcut name="JNDIContext"/>
				      </instance>
				      <instance name="Transaction" vers="1.0"><pointcut name="ObjectFactory"/></instance>
				""".formatted(url);
	}

	/** The universes "log" (rlvl 1) and "web" (rlvl 5): the AppPortal of the consoles on the embedded Tomcat. */
	public static String portal(int port) {
		// LoggerFactory has a pointcut on OutputHandler, and AppPortal serves URIs starting with
		// /portal. AppPortal's pointcut on RequestDispatcher main is one that Topology.isUnchecked
		// exempts from ordering; it compares names only, so the label makes no difference. The
		// Tomcat instances are inserted into the web schema at %s.
		return """
				  <universe name="log" rlvl="1">
				    <schema name="core">
				      <instance name="OutputHandler" vers="1.0">
				        <pointcut name="Initializer"><method name="postCreate"/><para><para><log level="INFO"/></para></para></pointcut>
				      </instance>
				      <instance name="LoggerFactory" vers="1.0"><pointcut name="ObjectFactory"/><pointcut name="OutputHandler"/></instance>
				    </schema>
				  </universe>
				  <universe name="web" rlvl="5">
				    <schema name="web">
				      <instance name="RequestDispatcher" labl="main" vers="1.0"/>
				      <instance name="AppPortal" vers="1.0">
				        <pointcut name="Initializer"><method name="postCreate"/><para><para><appl name="Cytetor" title="t"/></para></para></pointcut>
				        <pointcut name="MethodProxy">
				          <field name="getBindingURI"><para><proxy name="RequestDispatcher" labl="main" meth="getBindingURI"/></para></field>
				        </pointcut>
				        <pointcut name="RequestDispatcher" labl="main"><method name="service"/><para><uri name="/portal" bind="startwith"/></para></pointcut>
				      </instance>
				%s
				    </schema>
				  </universe>
				""".formatted(tomcat(port));
	}

	/**
	 * Writes cytetor.xml into dir, replacing any earlier file, then passes dir's path as the only
	 * argument to Server.main. universes must hold only whole universe elements, because it goes
	 * straight between the kernel universe and the closing module tag.
	 */
	public static void start(File dir, String universes) throws Exception {
		Files.writeString(new File(dir, "cytetor.xml").toPath(), KERNEL + universes + "</module>\n");
		Server.main(new String[] { dir.getPath() });
	}
}
