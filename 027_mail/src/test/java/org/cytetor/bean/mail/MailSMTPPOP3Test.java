/*
 * Runs GreenMail with SMTP on 19160 and POP3 on 19161 for user bob, and starts the kernel with a
 * JNDI mail session pointing at those ports and MailSMTP and MailPOP3 instances that use it. Two
 * mails go through the sendSimpleMail proxy, one plain and one whose body starts with <html>, and
 * the test waits until GreenMail holds both. recv returns them in order, with text/plain and
 * text/html first parts, and a second recv returns none because the first one deleted them.
 * GreenMail is stopped in finally whatever fails.
 */
package org.cytetor.bean.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.mail.Message;
import javax.mail.Multipart;

import org.cytetor.framework.Framework;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * MailSMTP sends a plain and an HTML mail to GreenMail through the mail session bound in JNDI by a JNDIResource,
 * MailPOP3 receives them and deletes them on the server. GreenMail's own Jakarta Mail lists a POP3
 * provider of its own on the test class path: mail.pop3.class picks the javax.mail one.
 */
class MailSMTPPOP3Test {

    /**
     * The session's ports must match the ServerSetup ports in the test; jndiresourcemail carries
     * the same value mail as the JNDIResource label, and bob and secret match the GreenMail user.
     */
    private static final String MODULE = """
              <universe name="app" rlvl="10">
                <schema name="s">
                  <instance name="JNDIContext" vers="1.0"/>
                  <instance name="JNDIResource" labl="mail" vers="1.0">
                    <pointcut name="Initializer"><method name="postCreate"/>
                      <para><edit name="none"/><para>
                        <namespace name="java:/comp/env"/>
                        <reference className="javax.mail.Session" factory="org.apache.naming.factory.MailSessionFactory">
                          <address type="mail.smtp.host" value="127.0.0.1"/>
                          <address type="mail.smtp.port" value="19160"/>
                          <address type="mail.pop3.host" value="127.0.0.1"/>
                          <address type="mail.pop3.port" value="19161"/>
                          <address type="mail.pop3.class" value="com.sun.mail.pop3.POP3Store"/>
                        </reference>
                      </para></para></pointcut>
                    <pointcut name="JNDIContext"/>
                  </instance>
                  <instance name="MailSMTP" vers="1.0">
                    <pointcut name="Initializer"><method name="postCreate"/>
                      <para><edit name="none"/><para><row name="jndiresourcemail" valu="mail"/></para></para></pointcut>
                  </instance>
                  <instance name="MailPOP3" vers="1.0">
                    <pointcut name="Initializer"><method name="postCreate"/>
                      <para><edit name="none"/><para>
                        <row name="jndiresourcemail" valu="mail"/><row name="user" valu="bob"/><row name="password" valu="secret"/>
                      </para></para></pointcut>
                  </instance>
                </schema>
              </universe>
            """;

    @Test
    void sendsThenReceivesAndDeletesAMail(@TempDir File dir) throws Exception {
        GreenMail mail = new GreenMail(new ServerSetup[] { new ServerSetup(19160, "127.0.0.1", "smtp"),
                new ServerSetup(19161, "127.0.0.1", "pop3") });
        // The POP3 login is bob, not the address, matching the user and password rows of MailPOP3.
        mail.setUser("bob@localhost", "bob", "secret");
        mail.start();
        try {
            // Written before KernelModule.start, since the JNDI instances are created while the
            // kernel starts.
            Files.writeString(new File(dir, "jndi.properties").toPath(),
                    "java.naming.factory.initial=org.cytetor.stubs.JavaInitialContextFactory\n"
                            + "java.naming.factory.url.pkgs=org.apache.naming\n");
            KernelModule.start(dir, MODULE);
            assertTrue(Framework.inited());

            IMethodProxy<?> send = (IMethodProxy<?>) Locator.create("MethodProxy", "MailSMTP", "", "sendSimpleMail");
            send.call("alice@localhost", "bob@localhost", "Hello", "Ten pens");
            // This body starts with <html>, and the test expects it to arrive as a multipart whose
            // first part is text/html.
            send.call("alice@localhost", "bob@localhost", "Page", "<html><b>Ten</b> pens</html>");
            // Waits up to 5000 ms for two messages, so recv below does not run before delivery is
            // complete.
            assertTrue(mail.waitForIncomingEmail(5000, 2));

            IMethodProxy<?> recv = (IMethodProxy<?>) Locator.create("MethodProxy", "MailPOP3", "", "recv");
            Message[] received = (Message[]) recv.call();
            assertEquals(2, received.length);
            assertEquals("Hello", received[0].getSubject());
            assertTrue(((Multipart) received[0].getContent()).getBodyPart(0).isMimeType("text/plain"));
            assertTrue(((Multipart) received[1].getContent()).getBodyPart(0).isMimeType("text/html"));
            // Empty on the second call: the first recv deleted both mails on the server.
            assertEquals(0, ((Message[]) recv.call()).length);
        } finally {
            mail.stop();
        }
    }
}
