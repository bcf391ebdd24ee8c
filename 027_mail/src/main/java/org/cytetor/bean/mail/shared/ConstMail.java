/*
 * Holds the protocol name passed to Session.getStore and the configuration keys read by
 * postCreate; SMTP reads only the JNDI key.
 */
package org.cytetor.bean.mail.shared;

/**
 * Constants of the mail beans
 */
public interface ConstMail {
  public final static String POP3_PROTOCOL = "pop3";

  public final static String KEY_JNDI_MAIL_RESOURCE = "jndiresourcemail";
  public final static String KEY_USER               = "user";
  public final static String KEY_PASSWORD           = "password";
}
