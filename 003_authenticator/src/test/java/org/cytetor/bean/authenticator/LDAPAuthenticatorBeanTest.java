/*
 * Starts an UnboundID in-memory LDAP directory on the loopback address with one user, alice, and
 * then starts the kernel with a module whose LDAPAuthenticator binds against that directory. The
 * directory is listening before the kernel starts, so it is ready when the bean is initialized.
 * The test builds the same MethodProxy that a check proxy would build. It calls check with user
 * and password pairs and expects true only for alice with her stored password.
 */
package org.cytetor.bean.authenticator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The LDAPAuthenticator woven by the real kernel, checking passwords by binding to UnboundID's
 * in-memory directory on 127.0.0.1, called as a check proxy calls it.
 */
class LDAPAuthenticatorBeanTest {

	/**
	 * The port in serverurl must match the listener that start configures, 18940; basedn matches
	 * the base entry added there.
	 */
	private static final String MODULE = """
			  <universe name="security" rlvl="10">
			    <schema name="s">
			      <instance name="LDAPAuthenticator" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><para>
			            <ldap serverurl="ldap://127.0.0.1:18940" basedn="dc=example,dc=com" user="uid=?,ou=people"/>
			            <context type="java.naming.factory.initial" value="com.sun.jndi.ldap.LdapCtxFactory"/>
			          </para></para></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""";

	private static InMemoryDirectoryServer ldap;

	@BeforeAll
	static void start(@TempDir File dir) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// A plain LDAP listener without StartTLS, bound only to the loopback address.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getLoopbackAddress(), 18940, null));
		ldap = new InMemoryDirectoryServer(config);
		// Entries go in parent first: the base, then the people unit, then alice with password
		// secret, because the in-memory server refuses an entry whose parent is missing.
		ldap.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		ldap.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
		ldap.add("dn: uid=alice,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: alice", "cn: Alice",
				"sn: Liddell", "userPassword: secret");
		ldap.startListening();
		KernelModule.start(dir, MODULE);
	}

	@AfterAll
	static void stop() {
		// true also closes client connections that are still open.
		ldap.shutDown(true);
	}

	@Test
	@SuppressWarnings("unchecked")
	void bindAcceptsTheRightPasswordOnly() throws Exception {
		IMethodProxy<Boolean> check = (IMethodProxy<Boolean>) Locator.create("MethodProxy",
				new Object[] { "LDAPAuthenticator", "", "check" });
		assertEquals(Boolean.TRUE, check.call("alice", "secret"));
		assertEquals(Boolean.FALSE, check.call("alice", "wrong"));
		// An unknown user fails the bind just as a wrong password does.
		assertEquals(Boolean.FALSE, check.call("bob", "secret"));
		// an empty password would be an anonymous bind, which the server accepts
		assertEquals(Boolean.FALSE, check.call("alice", ""));
	}
}
