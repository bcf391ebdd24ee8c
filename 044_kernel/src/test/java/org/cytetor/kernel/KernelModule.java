package org.cytetor.kernel;

import java.io.File;
import java.nio.file.Files;

/**
 * Test helper of the bean modules (the kernel's test-jar): writes into dir a module of the kernel
 * universe (ObjectFactory, Context, Command, MethodProxy, Initializer, the event service,
 * EventHandler and EventPublisher) and the given universes, then starts the real Server on it.
 */
public final class KernelModule {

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
		return tomcat(port, "<servlet name=\"cytetor\" class=\"org.cytetor.bean.request.server.imp.BridgeServlet\" mapping=\"/*\" loadOnStartup=\"1\"/>");
	}

	public static void start(File dir, String universes) throws Exception {
		Files.writeString(new File(dir, "cytetor.xml").toPath(), KERNEL + universes + "</module>\n");
		Server.main(new String[] { dir.getPath() });
	}
}
