/*
 * Sends multipart mail through a Session looked up by the JNDI name that postCreate stores, so
 * postCreate must run before any send. sendSimpleMail wraps sendMail with one recipient and no
 * attachments. sendMail turns the name-to-bytes map into Attachment objects and passes them to
 * sendImpl. sendImpl assembles the message as one text body part followed by one part per
 * attachment, then hands it to Transport.
 */
package org.cytetor.bean.mail;

import java.util.Map;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.naming.InitialContext;

import org.cytetor.bean.mail.server.imp.Attachment;
import org.cytetor.bean.mail.server.imp.ByteDS;
import org.cytetor.bean.mail.shared.ConstMail;
import org.cytetor.common.editor.EditorUtil;
import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

/**
 * Sends e-mails, with optional attachments, over SMTP through a JNDI mail session.
 */
public class MailSMTPBean {
  /**
   * Set only by postCreate; until then the lookup name would end in null.
   */
  private String jndi;

  @MethodInfo(desc = "Initializer contract implementation. Called at the framework initialization. Must not be called by others means")
  public final void postCreate(Element conf) throws Exception {
    Map props = EditorUtil.formToMap(conf);
    // Unlike the POP3 bean, an empty configuration map is rejected here as well as a null one.
    if(props == null || props.isEmpty()) {
      throw new Exception("ERROR : " + getClass().getName() + " parameter are empty !");
    } else {
      jndi = (String)props.get(ConstMail.KEY_JNDI_MAIL_RESOURCE);
      if(StringUtil.isEmpty(jndi)) {
        throw new Exception("ERROR : " + getClass().getName() + " JNDI_MAIL_RESOURCE parameter is null");
      }
    }
  }

  @Export
  @MethodInfo(desc = "Send a simple e-mail")
  public final void sendSimpleMail(@ArgInfo(name = "from", desc = "sender's e-mail address") String from,
                                   @ArgInfo(name = "dest", desc = "recipient's e-mail address") String dest,
                                   @ArgInfo(name = "subj", desc = "subject of the e-mail") String subject,
                                   @ArgInfo(name = "mess", desc = "the message text to send") String message) throws Exception {
    sendMail(from, new String[]{dest}, subject, message, null);
  }

  @Export
  @MethodInfo(desc = "Send a e-mail")
  public void sendMail(final String from, final String[] dests, final String title,
                       final String message, final Map<String,byte[]> attachement) throws Exception {
    InitialContext ctx = new InitialContext();
    Session s = (Session)ctx.lookup("java:/comp/env/" + jndi);

    Attachment[] att = null;
    // A null or empty map leaves att null, so sendImpl adds no attachment parts; part order
    // follows the map's iteration order.
    if(attachement != null && !attachement.isEmpty()) {
      int iAtt = 0;
      att = new Attachment[attachement.size()];
      for(Map.Entry<String,byte[]> map : attachement.entrySet()) {
        // The MIME type this constructor derives from the name is not used by sendImpl, which
        // sends every attachment as application/octet-stream.
        att[iAtt++] = new Attachment(map.getKey(), map.getValue());
      }
    }
    sendImpl(s, from, dests, title, message, att);
  }

  private final void sendImpl(final Session s, final String from, final String[] dests,
                              final String title, final String message,
                              final Attachment[] attachement) throws Exception {
    Log.info("sendMail");

    s.setDebug(true);

    MimeMessage msg = new MimeMessage(s);
    msg.setHeader("X-Mailer", "CYTETOR");
    msg.setFrom(new InternetAddress(from));
    msg.setSentDate(new java.util.Date());

    for(int i = 0 ; i < dests.length ; i++) {
      msg.addRecipients(Message.RecipientType.TO, dests[i]);
    }

    msg.setSubject(title);

    msg.setSentDate(new java.util.Date());

    Multipart mp = new MimeMultipart();

    MimeBodyPart mbp = new MimeBodyPart();
    // Characters that ISO-8859-1 cannot represent are replaced by '?' during this encoding.
    byte[] text = message.getBytes("ISO-8859-1");
    // Sent as HTML when the text contains an <html> tag, as plain text otherwise
    if(message.indexOf("<html>") == -1 && message.indexOf("<HTML>") == -1) {
      // The check is case-sensitive on two spellings only, so a message containing <Html> is still
      // sent as text/plain.
      mbp.setDataHandler(new javax.activation.DataHandler(new ByteDS(text, "text/plain")));
    } else {
      mbp.setDataHandler(new javax.activation.DataHandler(new ByteDS(text, "text/html")));
    }
    mp.addBodyPart(mbp);

    if(attachement != null) {
      for(int i = 0 ; i < attachement.length ; i++) {

        MimeBodyPart mbpi = new MimeBodyPart();
        mbpi.setDataHandler(new javax.activation.DataHandler(new ByteDS(attachement[i].getContent(), "application/octet-stream")));
        // The file name shown to the recipient comes from the map key, not from the DataSource
        // name.
        mbpi.setFileName(attachement[i].getName());
        mp.addBodyPart(mbpi);
      }
    }
    msg.setContent(mp);

    // Transport.send connects with the session's settings, sends to all recipients and closes the
    // connection.
    Transport.send(msg);
  }
}
