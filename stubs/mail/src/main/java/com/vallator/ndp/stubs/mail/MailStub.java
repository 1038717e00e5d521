package com.vallator.ndp.stubs.mail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import java.util.HashSet;
import java.util.Set;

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
        // the received list is grouped by mailbox, so a new mail can land before older ones: remember the printed mails
        Set<Message> printed = new HashSet<>();
        while (true) {
            for (Message m : stub.getReceivedMessages()) {
                if (!printed.add(m)) {
                    continue;
                }
                System.out.println("---- mail to " + GreenMailUtil.getAddressList(m.getAllRecipients()) + ": " + m.getSubject());
                System.out.println(GreenMailUtil.getBody(m));
            }
            Thread.sleep(500);
        }
    }
}
