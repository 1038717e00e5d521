/*
 * Sends the change-password and forgot-password notifications, each built from a named template in
 * the inherited configuration. Both follow the same path: load the template, open a session, set
 * an optional From address, substitute placeholders in the body, then send through the inherited
 * sendMail. Address and other message-building errors become GENERAL_ERROR, while send failures
 * keep the code sendMail assigns.
 */
package com.vallator.ndp.b2b.service;

import com.vallator.ndp.b2b.app.AppInit;
import com.vallator.ndp.b2b.model.ResetPasswordModel;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.AdmSystemMailModel;
import com.vallator.ndp.common.models.UserAccountModel;

import java.util.Date;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class PasswordManagementMailService extends MailService {

  /**
   * Supplies the DbProperties read for the front-end URL and context in the forgot-password body.
   */
  @Autowired
  private AppInit appInit;

  public void changePasswordMailSender(UserAccountModel userDto) throws NDPException {
    try {

      AdmSystemMailModel admSystemMailModel = getMailTemplate("CHANGE_PASSWORD");
      Session session = prepareMailSession();
      Message msg = new MimeMessage(session);

      String fromMailAddress = mailConfiguration.mailPropMap.get(Defines.MAIL_CONFG.MAIL_CONFG_FROM_ADDRESS);

      // A From header is set only when the address is configured and non-empty; otherwise no From
      // is set on the message here.
      if (fromMailAddress != null && !"".equals(fromMailAddress)) {
        msg.setFrom(new InternetAddress(fromMailAddress, false));
      }

      // String.replace swaps every literal occurrence, so a placeholder used twice is filled
      // twice. The password slot is always filled with asterisks, so the mail never carries the
      // real password. A null user name makes replace throw NullPointerException.
      String body = admSystemMailModel.getBody().replace("${username_value}", userDto.getUserName())
          .replace("${password_value}", "********");

      msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(userDto.getEmail()));
      msg.setSubject(admSystemMailModel.getSubject());
      msg.setContent(body, Defines.MAIL_CONFG.MAIL_CONTENT_TYPE);
      msg.setSentDate(new Date());
      sendMail(msg);

    } catch (AddressException ex) {
      NDPLogger.info(" sendingMail ended with exception");
      NDPLogger.debugError(" sendingMail ended with exception ex : " + ex.getMessage());
      NDPLogger.error(" sendingMail ended with exception ex : " + ex.getMessage(), ex);
      // AddressException extends MessagingException, so it must be caught first; both branches
      // give the same code.
      throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
    } catch (MessagingException ex) {
      NDPLogger.info(" sendingMail ended with exception");
      NDPLogger.debugError(" sendingMail ended with exception ex : " + ex.getMessage());
      NDPLogger.error(" sendingMail ended with exception ex : " + ex.getMessage(), ex);
      throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
    }
  }

  /**
   * Expects resetPasswordModel to carry the plain reset code, not its stored hash, because the
   * code is written into the mail body as is.
   */
  public void forgotPasswordMailSender(ResetPasswordModel resetPasswordModel) throws NDPException {
    try {

      AdmSystemMailModel admSystemMailModel = getMailTemplate("FORGET_PASSWORD");
      Session session = prepareMailSession();
      Message msg = new MimeMessage(session);

      String fromMailAddress = mailConfiguration.mailPropMap.get(Defines.MAIL_CONFG.MAIL_CONFG_FROM_ADDRESS);

      if (fromMailAddress != null && !"".equals(fromMailAddress)) {
        msg.setFrom(new InternetAddress(fromMailAddress, false));
      }

      // Both values come from database-backed properties. If either key is absent the value is
      // null, and the replace below throws NullPointerException, which neither catch handles.
      String url = appInit.DbProperties.get("FRONT_END_URL_ADM");
      String context = appInit.DbProperties.get("FRONT_END_CONTEXT_ADM");
      // With url "U", context "/c" and code "K", a body fragment such as
      // ${url}${context}?code=${code} becomes U/c?code=K.
      String body = admSystemMailModel.getBody().replace("${url}", url)
          .replace("${context}", context)
          .replace("${code}", resetPasswordModel.getResetCode())
          .replace("${email}", resetPasswordModel.getEmail());

      msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(resetPasswordModel.getEmail()));
      msg.setSubject(admSystemMailModel.getSubject());
      msg.setContent(body, Defines.MAIL_CONFG.MAIL_CONTENT_TYPE);
      msg.setSentDate(new Date());
      sendMail(msg);

    } catch (AddressException ex) {
      NDPLogger.info(" sendingMail ended with exception");
      NDPLogger.debugError(" sendingMail ended with exception ex : " + ex.getMessage());
      NDPLogger.error(" sendingMail ended with exception ex : " + ex.getMessage(), ex);
      throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
    } catch (MessagingException ex) {
      NDPLogger.info(" sendingMail ended with exception");
      NDPLogger.debugError(" sendingMail ended with exception ex : " + ex.getMessage());
      NDPLogger.error(" sendingMail ended with exception ex : " + ex.getMessage(), ex);
      throw new NDPException(B2bCodes.ErrorCodes.GENERAL_ERROR, ex);
    }
  }

}
