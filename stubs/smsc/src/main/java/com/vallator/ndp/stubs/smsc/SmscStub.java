// Stand-in for an SMSC: an SMPP server on localhost built on ch-smpp's server side. It accepts binds, answers
// submit_sm with a message id, sends a delivery receipt (deliver_sm) when one is asked for, and prints each message.
package com.vallator.ndp.stubs.smsc;

import com.cloudhopper.commons.charset.CharsetUtil;
import com.cloudhopper.smpp.PduAsyncResponse;
import com.cloudhopper.smpp.SmppConstants;
import com.cloudhopper.smpp.SmppServerConfiguration;
import com.cloudhopper.smpp.SmppServerHandler;
import com.cloudhopper.smpp.SmppServerSession;
import com.cloudhopper.smpp.SmppSessionConfiguration;
import com.cloudhopper.smpp.impl.DefaultSmppServer;
import com.cloudhopper.smpp.impl.DefaultSmppSessionHandler;
import com.cloudhopper.smpp.pdu.BaseBind;
import com.cloudhopper.smpp.pdu.BaseBindResp;
import com.cloudhopper.smpp.pdu.DeliverSm;
import com.cloudhopper.smpp.pdu.PduRequest;
import com.cloudhopper.smpp.pdu.PduResponse;
import com.cloudhopper.smpp.pdu.SubmitSm;
import com.cloudhopper.smpp.pdu.SubmitSmResp;
import com.cloudhopper.smpp.type.SmppProcessingException;
import com.cloudhopper.smpp.util.DeliveryReceipt;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.joda.time.DateTime;

public class SmscStub {

    private final String systemId;
    private final String password;
    private final Set<String> rejectedReceivers;
    private final AtomicLong messageIds = new AtomicLong(1000);
    private final List<SubmitSm> received = new CopyOnWriteArrayList<>();
    private DefaultSmppServer server;
    private ScheduledExecutorService receipts;

    /** Accepts only this system id and password (null: any). */
    public SmscStub(String systemId, String password) {
        this(systemId, password, Set.of());
    }

    /** ...and answers submit_sm to these receivers with ESME_RINVDSTADR (an SMSC rejecting a part). */
    public SmscStub(String systemId, String password, Set<String> rejectedReceivers) {
        this.systemId = systemId;
        this.password = password;
        this.rejectedReceivers = rejectedReceivers;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("smsc.port", 2775);
        SmscStub smsc = new SmscStub(System.getProperty("smsc.system-id"), System.getProperty("smsc.password"),
                new HashSet<>(Arrays.asList(System.getProperty("smsc.reject", "").split(","))));
        smsc.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(smsc::stop));
        System.out.println("SMSC stand-in listening on port " + port);
    }

    public synchronized void start(int port) throws Exception {
        SmppServerConfiguration configuration = new SmppServerConfiguration();
        configuration.setName("SmscStub");
        configuration.setHost(System.getProperty("smsc.host", "localhost"));
        configuration.setPort(port);
        configuration.setSystemId("SMSC");
        configuration.setMaxConnectionSize(100);
        configuration.setNonBlockingSocketsEnabled(true);
        configuration.setDefaultRequestExpiryTimeout(30000);
        configuration.setDefaultWindowMonitorInterval(15000);
        configuration.setDefaultWindowSize(100);
        configuration.setDefaultSessionCountersEnabled(false);
        configuration.setJmxEnabled(false);
        receipts = Executors.newSingleThreadScheduledExecutor();
        server = new DefaultSmppServer(configuration, new BindHandler(), Executors.newCachedThreadPool());
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop();
            server.destroy();
            receipts.shutdownNow();
            server = null;
        }
    }

    /** The submit_sm PDUs received so far. */
    public List<SubmitSm> getReceived() {
        return received;
    }

    private class BindHandler implements SmppServerHandler {
        @Override
        public void sessionBindRequested(Long sessionId, SmppSessionConfiguration configuration, BaseBind bindRequest)
                throws SmppProcessingException {
            if (systemId != null && !systemId.equals(bindRequest.getSystemId())) {
                throw new SmppProcessingException(SmppConstants.STATUS_INVSYSID);
            }
            if (password != null && !password.equals(bindRequest.getPassword())) {
                throw new SmppProcessingException(SmppConstants.STATUS_INVPASWD);
            }
            configuration.setName("smsc." + bindRequest.getSystemId() + "." + sessionId);
            configuration.getLoggingOptions().setLogPdu(false);
            configuration.getLoggingOptions().setLogBytes(false);
        }

        @Override
        public void sessionCreated(Long sessionId, SmppServerSession session, BaseBindResp preparedBindResponse) {
            System.out.println("SMSC: bound " + session.getConfiguration().getSystemId() + " (session " + sessionId + ")");
            session.serverReady(new SessionHandler(session));
        }

        @Override
        public void sessionDestroyed(Long sessionId, SmppServerSession session) {
            System.out.println("SMSC: session " + sessionId + " closed");
            session.destroy();
        }
    }

    private class SessionHandler extends DefaultSmppSessionHandler {
        private final SmppServerSession session;

        SessionHandler(SmppServerSession session) {
            this.session = session;
        }

        @Override
        public PduResponse firePduRequestReceived(PduRequest request) {
            // Any other request, such as data_sm or query_sm, gets only the bare response from
            // createResponse. Its content is never handled, unlike in a real SMSC.
            if (!(request instanceof SubmitSm)) {
                return request.createResponse();
            }
            SubmitSm submit = (SubmitSm) request;
            received.add(submit);
            String messageId = Long.toString(messageIds.incrementAndGet());
            String text = text(submit);
            System.out.println("SMSC: submit_sm id=" + messageId + " from=" + submit.getSourceAddress().getAddress()
                    + " to=" + submit.getDestAddress().getAddress() + " dcs=" + submit.getDataCoding()
                    + " esm=" + submit.getEsmClass() + " text=" + text);
            SubmitSmResp response = submit.createResponse();
            response.setMessageId(messageId);
            if (rejectedReceivers.contains(submit.getDestAddress().getAddress())) {
                response.setCommandStatus(SmppConstants.STATUS_INVDSTADR);
                System.out.println("SMSC: rejected id=" + messageId);
                return response;
            }
            // Every accepted submit_sm that asks for a receipt gets one 200 ms later, and that
            // receipt always reports DELIVERED with error 0, whether or not the message could
            // reach anyone. A real SMSC reports the actual final state, such as expired or
            // undeliverable, once delivery ends.
            if ((submit.getRegisteredDelivery() & 0x01) != 0) {
                receipts.schedule(() -> sendReceipt(submit, messageId, text), 200, TimeUnit.MILLISECONDS);
            }
            return response;
        }

        @Override
        public void fireExpectedPduResponseReceived(PduAsyncResponse response) {
            // deliver_sm_resp of a receipt: nothing to do
        }

        private void sendReceipt(SubmitSm submit, String messageId, String text) {
            try {
                DateTime now = DateTime.now();
                DeliveryReceipt receipt = new DeliveryReceipt(messageId, 1, 1, now, now, SmppConstants.STATE_DELIVERED,
                        0, text.length() > 20 ? text.substring(0, 20) : text);
                DeliverSm deliver = new DeliverSm();
                deliver.setSourceAddress(submit.getDestAddress());
                deliver.setDestAddress(submit.getSourceAddress());
                deliver.setEsmClass(SmppConstants.ESM_CLASS_MT_SMSC_DELIVERY_RECEIPT);
                deliver.setShortMessage(CharsetUtil.encode(receipt.toShortMessage(), CharsetUtil.CHARSET_GSM));
                session.sendRequestPdu(deliver, 10000, false);
                System.out.println("SMSC: deliver_sm receipt for id=" + messageId);
            } catch (Exception ex) {
                System.out.println("SMSC: could not send the receipt for id=" + messageId + ": " + ex);
            }
        }
    }

    private static String text(SubmitSm submit) {
        byte[] message = submit.getShortMessage();
        if ((submit.getEsmClass() & SmppConstants.ESM_CLASS_UDHI_MASK) != 0 && message.length > 0) {
            message = Arrays.copyOfRange(message, (message[0] & 0xff) + 1, message.length);
        }
        return CharsetUtil.decode(message, submit.getDataCoding() == SmppConstants.DATA_CODING_UCS2
                ? CharsetUtil.CHARSET_UCS_2 : CharsetUtil.CHARSET_GSM);
    }
}
