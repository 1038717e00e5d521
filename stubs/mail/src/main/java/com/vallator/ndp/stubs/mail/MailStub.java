package com.vallator.ndp.stubs.mail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

/**
 * Stand-in for the mail server the portal sends its mails to: GreenMail's SMTP server. It takes mail for any address
 * without authentication and prints each mail it receives.
 */
public class MailStub {

    private final GreenMail greenMail;

    private MailStub(GreenMail greenMail) {
        this.greenMail = greenMail;
    }

    public static MailStub start(int port) {
        GreenMail greenMail = new GreenMail(new ServerSetup(port, "localhost", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        return new MailStub(greenMail);
    }

    /** The mails received so far. */
    public MimeMessage[] getReceivedMessages() {
        return greenMail.getReceivedMessages();
    }

    public void stop() {
        greenMail.stop();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3025;
        MailStub stub = start(port);
        System.out.println("Mail stand-in: SMTP on localhost:" + port);
        int printed = 0;
        while (true) {
            MimeMessage[] messages = stub.getReceivedMessages();
            for (; printed < messages.length; printed++) {
                Message m = messages[printed];
                System.out.println("---- mail to " + GreenMailUtil.getAddressList(m.getAllRecipients()) + ": " + m.getSubject());
                System.out.println(GreenMailUtil.getBody(m));
            }
            Thread.sleep(500);
        }
    }
}
