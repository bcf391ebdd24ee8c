/*
 * Pulls every message from a POP3 inbox as detached copies and flags the originals for deletion,
 * which takes effect when the folder closes. postCreate must run first. It reads the JNDI name,
 * user and password from the configuration element, and it sets isValid only when all three are
 * non-empty. recv refuses to run without that flag, looks up the Session, and hands it to rcv. rcv
 * opens the store and folder, copies and flags the messages, and closes both, with finally blocks
 * closing whatever a failure left open.
 */
package org.cytetor.bean.mail;

import java.util.Map;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;
import javax.naming.InitialContext;

import org.cytetor.bean.mail.shared.ConstMail;
import org.cytetor.common.editor.EditorUtil;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

/**
 * Receives the messages of the INBOX over POP3 through a JNDI mail session,
 * then deletes them on the server.
 */
public class MailPOP3Bean {

  private String user;
  private String pswd;
  private String jndi;
  /**
   * Stays false until postCreate has checked every parameter; recv checks it before any lookup.
   */
  private boolean isValid = false;


  @Export
  public Message[] recv() throws Exception {
    if(!isValid) {
      throw new Exception("cant receive mail via pop3 : " + getClass().getName() + " parameters are invalid");
    }
    InitialContext ctx = new InitialContext();
    // The configured name is relative to the component environment, so a value of mail/Pop
    // resolves to java:/comp/env/mail/Pop.
    Session s = (Session)ctx.lookup("java:/comp/env/" + jndi);
    return rcv(s, ConstMail.POP3_PROTOCOL, user, pswd);
  }

  @MethodInfo(desc = "Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
  public final void postCreate(Element conf) throws Exception {
    Map props = EditorUtil.formToMap(conf);
    if(props == null) {
      Log.severe("ERROR : " + getClass().getName() + " parameter are empty !");
      throw new Exception("ERROR : " + getClass().getName() + " parameter are empty !");
    } else {
      jndi = (String)props.get(ConstMail.KEY_JNDI_MAIL_RESOURCE);
      user = (String)props.get(ConstMail.KEY_USER);
      pswd = (String)props.get(ConstMail.KEY_PASSWORD);
      if(jndi == null || jndi.isEmpty()) {
        Log.severe("ERROR : " + getClass().getName() + " JNDI_MAIL_RESOURCE parameter is null");
        throw new Exception("ERROR : " + getClass().getName() + " JNDI_MAIL_RESOURCE parameter is null");
      }
      if(user == null || user.isEmpty()) {
        Log.severe("ERROR : " + getClass().getName() + " USER parameter is null");
        throw new Exception("ERROR : " + getClass().getName() + " USER parameter is null");
      }
      if(pswd == null || pswd.isEmpty()) {
        Log.severe("ERROR : " + getClass().getName() + " passwork parameter is null");
        throw new Exception("ERROR : " + getClass().getName() + " PASSWORD parameter is null");
      }
      isValid = true;
    }
  }

  private final Message[] rcv(final Session s, String protocol, String user, String pswd)
      throws Exception {
    Log.info("Receive Mails...");
    Store store = s.getStore(protocol);
    try {
      // A null host lets the session's own properties supply the server host.
      store.connect(null, user, pswd);

      Folder folder = store.getFolder("INBOX");
      folder.open(Folder.READ_WRITE);
      Message[] ret;
      try {
        Message[] messages = folder.getMessages();
        // The copies are made while the folder is still open, because they must stay readable
        // after the folder closes.
        ret = MailPOP3Bean.clone(messages);

        for(int i = 0 ; i < messages.length ; i++) {
          // Delete the Message
          messages[i].setFlag(Flags.Flag.DELETED, true);
        }

        // Closing with true expunges the flagged messages; if anything above throws, the finally
        // closes with false, so nothing is deleted.
        folder.close(true);
      } finally {
        if(folder.isOpen()) {
          folder.close(false);
        }
      }
      store.close();
      return ret;
    } finally {
      // Only closes again when the normal close was skipped by an exception.
      if(store.isConnected()) {
        store.close();
      }
    }
  }

  /**
   * Each message is cast to MimeMessage, so any other Message type throws ClassCastException; an
   * empty array yields an empty array.
   */
  private final static Message[] clone(final Message[] a) throws Exception {
    Message[] ret = new Message[a.length];

    for(int i = 0 ; i < a.length ; i++) {
      ret[i] = new MimeMessage((MimeMessage)a[i]);
    }

    return ret;
  }
}
