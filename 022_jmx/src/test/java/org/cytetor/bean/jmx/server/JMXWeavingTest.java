package org.cytetor.bean.jmx.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.ObjectName;

import org.cytetor.bean.jmx.server.imp.ObjectNameFactory;
import org.cytetor.framework.Framework;
import org.cytetor.framework.bean.Bean;
import org.cytetor.kernel.Server;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JMXExport and JMXListener woven by the real kernel act on the bean their pointcut targets.
 */
class JMXWeavingTest {

	private static final String MODULE = """
			<module>
			  <universe name="kernel" rlvl="0">
			    <schema name="core">
			      <instance name="ObjectFactory" vers="1.0"/>
			      <instance name="Context" vers="1.0"><pointcut name="ObjectFactory"/></instance>
			      <instance name="Command" vers="1.0"><pointcut name="ObjectFactory"/></instance>
			      <instance name="MethodProxy" vers="1.0"><pointcut name="ObjectFactory"/></instance>
			      <instance name="Initializer" vers="1.0"/>
			      <instance name="EventBasedProcessing" vers="1.0"/>
			    </schema>
			  </universe>
			  <universe name="jmx" rlvl="5">
			    <schema name="s">
			      <instance name="JMXExport" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><edit name="none"/><para><export domain="cytetor.test"/></para></para></pointcut>
			      </instance>
			      <instance name="JMXListener" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="domain"><para><proxy name="JMXExport" labl="" meth="getDomain"/></para></field>
			          <field name="addListener"><para><proxy name="JMXExport" labl="" meth="addNotificationListener"/></para></field>
			        </pointcut>
			      </instance>
			    </schema>
			  </universe>
			  <universe name="exported" rlvl="10">
			    <schema name="s">
			      <instance name="TestTarget" vers="1.0">
			        <pointcut name="JMXExport"><field name="text"/></pointcut>
			      </instance>
			    </schema>
			  </universe>
			  <universe name="listening" rlvl="20">
			    <schema name="s">
			      <instance name="TestListener" vers="1.0">
			        <pointcut name="JMXListener"><method name="onNote"/><para><listen name="TestTarget" label=""/></para></pointcut>
			      </instance>
			    </schema>
			  </universe>
			</module>
			""";

	/** Test bean: an exported field and a notification callback. */
	public static class Probe {
		public String text = "old";
		public final List<String> notes = new ArrayList<String>();

		public void onNote(Notification n, Object handback) {
			notes.add(n.getType());
		}
	}

	private static final MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
	private static ObjectName exported;

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		Files.writeString(new File(dir, "cytetor.xml").toPath(), MODULE);
		Server.main(new String[] { dir.getPath() });
		assertTrue(Framework.inited());
		exported = ObjectNameFactory.create("cytetor.test", "TestTarget", "", null);
	}

	private static Probe bean(String name) throws Exception {
		return (Probe) Bean.searchFirst(name, "").getBean();
	}

	@Test
	void exportedAttributesAreTheTargetFields() throws Exception {
		bean("TestTarget").text = "old";
		assertEquals("old", mbs.getAttribute(exported, "text"));
		mbs.setAttribute(exported, new Attribute("text", "new"));
		assertEquals("new", bean("TestTarget").text);
	}

	@Test
	void listenerCallsBackThePointcutTarget() throws Exception {
		bean("TestListener").notes.clear();
		mbs.setAttribute(exported, new Attribute("text", "heard"));
		assertEquals(List.of("jmx.attribute.change"), bean("TestListener").notes);
		assertEquals(List.of(), bean("TestTarget").notes);
	}
}
