/*
 * Sends account mails built from a stored template. The template is loaded by key, its user-name
 * and password placeholders are filled from the user model, and the message goes to the user's
 * address through the session and send routine of the MailService base. The sender address comes
 * from the shared mail configuration when one is set. A mail failure is logged and rethrown as
 * NDPException with CANNOT_SEND_MAIL.
 */
package com.vallator.ndp.b2b.service;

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
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Mails a new or approved external (database-password) user: the user name and generated password (template CREATE_EXTERNAL_USER).
 */
@Component
@Scope("prototype")
public class ExternalUserMailService extends MailService {

	public void createExternalAccountMailSender(UserAccountModel userDto) throws NDPException {
		sendAccountMail("CREATE_EXTERNAL_USER", userDto);
	}

	/** The account mail of the template: the user name and, for an external user, the generated password. */
	void sendAccountMail(String templateKey, UserAccountModel userDto) throws NDPException {
		try {

			AdmSystemMailModel admSystemMailModel = getMailTemplate(templateKey);
			Session session = prepareMailSession();

			// Each placeholder is replaced wherever it occurs. A null password becomes empty text,
			// so a template containing ${password_value} still sends.
			String body = admSystemMailModel.getBody().replace("${username_value}", userDto.getUserName())
					.replace("${password_value}", userDto.getPassword() == null ? "" : userDto.getPassword());

			Message msg = new MimeMessage(session);

			String fromMailAddress = mailConfiguration.mailPropMap.get(Defines.MAIL_CONFG.MAIL_CONFG_FROM_ADDRESS);

			// If the from-address is missing or empty, no From header is set here.
			if (fromMailAddress != null && !"".equals(fromMailAddress)) {
				msg.setFrom(new InternetAddress(fromMailAddress, false));
			}
			// InternetAddress.parse accepts comma-separated addresses, so the e-mail field can
			// name several recipients.
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(userDto.getEmail()));
			msg.setSubject(admSystemMailModel.getSubject());
			msg.setContent(body, Defines.MAIL_CONFG.MAIL_CONTENT_TYPE);
			msg.setSentDate(new Date());

			sendMail(msg);

		} catch (MessagingException ex) {
			NDPLogger.info(" sendingMail ended with exception");
			NDPLogger.debugError(" sendingMail ended with exception ex : " + ex.getMessage());
			NDPLogger.error(" sendingMail ended with exception ex : " + ex.getMessage(), ex);
			throw new NDPException(B2bCodes.ErrorCodes.CANNOT_SEND_MAIL, ex);
		}
	}
}
