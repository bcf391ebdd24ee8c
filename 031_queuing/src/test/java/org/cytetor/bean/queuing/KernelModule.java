package org.cytetor.bean.queuing;

import java.io.File;
import java.nio.file.Files;

import org.cytetor.kernel.Server;

/**
 * Test helper: writes into dir a module of the kernel universe (ObjectFactory, Context, Command,
 * MethodProxy, Initializer, the event service, EventHandler and EventPublisher) and the given
 * universes, then starts the real Server on it.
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

	public static void start(File dir, String universes) throws Exception {
		Files.writeString(new File(dir, "cytetor.xml").toPath(), KERNEL + universes + "</module>\n");
		Server.main(new String[] { dir.getPath() });
	}
}
