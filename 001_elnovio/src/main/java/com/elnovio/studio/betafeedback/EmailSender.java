/*
 * Sends one plain-text email by building and delivering the message inside a Runnable that is
 * handed to BackgroundOperation, instead of running it in the caller. Inside the runnable the
 * steps are fixed: a session from a single SMTP host property, then sender and reply-to, one
 * recipient, subject and body, then Transport.send. A MessagingException is logged with recipient
 * and body and rethrown as a RuntimeException from run, so it never reaches the caller of send.
 */
package com.elnovio.studio.betafeedback;

import com.elnovio.pl.system.logging.PLLoggerCategory;
import com.elnovio.studio.util.BackgroundOperation;

import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class EmailSender {

  public static void send(final String strFrom, final String strDefaultFrom, final String strTo,
                          final String strSubject, final String strBody) {
    Runnable runnable = new Runnable() {
      public void run() {
        try {
          Properties props = getProperties();
          // getDefaultInstance returns the shared default session, so the properties take effect
          // only when that session is first created.
          Session session = Session.getDefaultInstance(props, null);
          Message msg = new MimeMessage(session);
          setFromAddress(msg, strFrom, strDefaultFrom);
          setToAddress(msg, strTo);
          setSubject(msg, strSubject);
          msg.setContent(strBody, "text/plain");
          Transport.send(msg);
        } catch (MessagingException me) {
          PLLoggerCategory.STUDIO.warn("Failed to send message to " + strTo + ":\n" + strBody);
          // Thrown from run, so whether it surfaces depends on how BackgroundOperation handles it.
          throw new RuntimeException("Error while generating email: " + strBody, me);
        }
      }
    };
    BackgroundOperation.instance().doBackgroundOp(runnable, false);
  }

  private static Properties getProperties() {
    // Only the host is set, so port and other SMTP settings fall back to JavaMail defaults.
    String smtpHost = "mail.example";
    Properties props = new Properties();
    props.put("mail.smtp.host", smtpHost);
    return props;
  }

  private static void setSubject(Message msg, String strSubject) throws MessagingException {
    msg.setSubject(strSubject);
  }

  private static String getUsername() {
    return System.getProperty("user.name");
  }

  private static void setToAddress(Message msg, String strTo) throws MessagingException {
    InternetAddress[] addressTo = new InternetAddress[1];
    // The string is parsed as exactly one address; a malformed one throws AddressException, a
    // MessagingException, which the catch in send handles.
    addressTo[0] = new InternetAddress(strTo);
    msg.setRecipients(Message.RecipientType.TO, addressTo);
  }

  private static void setFromAddress(Message msg, String strFrom, String strDefault) throws MessagingException {
    // A null, empty or whitespace-only sender falls back to the default, and the default itself is
    // not checked.
    if (strFrom == null || strFrom.trim().length() == 0) {
      strFrom = strDefault;
    }
    InternetAddress addressFrom = new InternetAddress(strFrom);
    msg.setFrom(addressFrom);
    // Reply-to is the same address, so replies go to the resolved sender.
    msg.setReplyTo(new Address[] {addressFrom});
  }
}
