/*
 * Sends mail through JavaMail using SMTP settings and templates held in the shared
 * MailConfiguration. Every send builds a fresh authenticated Session, fills a MimeMessage on it
 * and passes it to sendMail, which maps transport failures to CANNOT_SEND_MAIL. sendMailByTemplate
 * takes subject and body from a stored template, and sendMailByBody takes them from its arguments.
 * Subclasses reuse the same helpers for their own templates.
 */
package com.vallator.ndp.b2b.service;

import com.vallator.ndp.common.cache.MailConfiguration;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.defines.Defines;
import com.vallator.ndp.common.exceptions.NDPException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.AdmSystemMailModel;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")

public class MailService {

	@Autowired
	public MailConfiguration mailConfiguration;

	public AdmSystemMailModel getMailTemplate(String key) {
		return mailConfiguration.mailTemplatesMap.get(key);

	}

	public Session prepareMailSession() {

		// The same constants serve both as lookup keys in the cached configuration and as the
		// Session property names, so the stored keys must be the names JavaMail reads.
		final String auth = mailConfiguration.mailPropMap.get(Defines.MAIL_CONFG.MAIL_CONFG_AUTH);
		final String starttls = mailConfiguration.mailPropMap.get(Defines.MAIL_CONFG.MAIL_CONFG_STARTTLS);
		final String host = mailConfiguration.mailPropMap.get(Defines.MAIL_CONFG.MAIL_CONFG_HOST);
		final String port = mailConfiguration.mailPropMap.get(Defines.MAIL_CONFG.MAIL_CONFG_PORT);
		final String fromMail = mailConfiguration.mailPropMap.get(Defines.MAIL_CONFG.MAIL_CONFG_FROM);
		final String password = mailConfiguration.mailPropMap.get(Defines.MAIL_CONFG.MAIL_PASSWORD);

		// Properties is a Hashtable, so put throws NullPointerException when any of these four
		// settings is missing.
		final Properties props = new Properties();
		props.put(Defines.MAIL_CONFG.MAIL_CONFG_AUTH, auth);
		props.put(Defines.MAIL_CONFG.MAIL_CONFG_STARTTLS, starttls);
		props.put(Defines.MAIL_CONFG.MAIL_CONFG_HOST, host);
		props.put(Defines.MAIL_CONFG.MAIL_CONFG_PORT, port);

		// Sender address and password stay out of the properties and reach the server only through
		// this Authenticator, which JavaMail calls when authentication is requested. getInstance
		// creates a new Session on each call instead of sharing one.
		Session session = Session.getInstance(props, new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(fromMail, password);
			}
		});

		return session;
	}

	public void sendMail(Message msg) throws NDPException {
		try {
			Transport.send(msg);
		} catch (MessagingException ex) {
			NDPLogger.info(" sendingMail ended with exception");
			NDPLogger.debugError(" sendingMail ended with exception ex : " + ex.getMessage());
			NDPLogger.error(" sendingMail ended with exception ex : " + ex.getMessage(), ex);
			// Only send failures get this code. The callers' catch blocks handle
			// MessagingException only, so this NDPException passes through them unchanged.
			throw new NDPException(B2bCodes.ErrorCodes.CANNOT_SEND_MAIL, ex);
		}
	}

	public void sendMailByTemplate(String templateKey, String to) throws NDPException {
		try {

			AdmSystemMailModel admSystemMailModel = getMailTemplate(templateKey);
			Session session = prepareMailSession();
			Message msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress("noreply@sender.example", false));
			String body = admSystemMailModel.getBody();
			// parse accepts a comma-separated list, so one string may name several recipients.
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			msg.setSubject(admSystemMailModel.getSubject());
			msg.setContent(body, Defines.MAIL_CONFG.MAIL_CONTENT_TYPE);
			msg.setSentDate(new Date());

			sendMail(msg);

		} catch (MessagingException ex) {
			NDPLogger.info(" sendingMail ended with exception");
			NDPLogger.debugError(" sendingMail ended with exception ex : " + ex.getMessage());
			NDPLogger.error(" sendingMail ended with exception ex : " + ex.getMessage(), ex);
			// Reached only for failures while building the message, such as a recipient string
			// that does not parse.
			throw new NDPException(0, ex);
		}

	}

	public void sendMailByBody(String body, String subject, String to) throws NDPException {
		try {

			Session session = prepareMailSession();
			Message msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress("noreply@sender.example", false));
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			msg.setSubject(subject);
			msg.setContent(body, Defines.MAIL_CONFG.MAIL_CONTENT_TYPE);
			msg.setSentDate(new Date());

			sendMail(msg);

		} catch (MessagingException ex) {
			NDPLogger.info(" sendingMail ended with exception");
			NDPLogger.debugError(" sendingMail ended with exception ex : " + ex.getMessage());
			NDPLogger.error(" sendingMail ended with exception ex : " + ex.getMessage(), ex);
			throw new NDPException(0, ex);
		}

	}

}
