// Stand-in for the maker's SMS broker engine (com.vallator.smsbroker), written only from what 003, 008 and 009 call.
package com.vallator.smsbroker.manager;

import com.cloudhopper.commons.charset.CharsetUtil;
import com.cloudhopper.commons.charset.GSMCharset;
import com.cloudhopper.smpp.SmppConstants;
import com.cloudhopper.smpp.pdu.SubmitSm;
import com.cloudhopper.smpp.type.Address;
import com.cloudhopper.smpp.type.SmppInvalidArgumentException;
import com.vallator.smsbroker.model.AbstractSms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/** Builds the submit_sm PDUs of an SMS: GSM 7-bit, or UCS2 for Arabic (or any text GSM cannot hold); long texts split with a UDH. */
final class Pdus {

    private static final AtomicInteger references = new AtomicInteger();

    private Pdus() {
    }

    static SubmitSm[] build(AbstractSms sms) throws SmppInvalidArgumentException {
        String text = sms.getSmsText() == null ? "" : sms.getSmsText();
        String language = sms.getSmsLanguage() == null ? "" : sms.getSmsLanguage().trim().toLowerCase(Locale.ROOT);
        boolean ucs2 = language.startsWith("ar") || !GSMCharset.canRepresent(text);
        List<byte[]> parts = split(CharsetUtil.encode(text, ucs2 ? CharsetUtil.CHARSET_UCS_2 : CharsetUtil.CHARSET_GSM), ucs2);
        boolean senderIsNumber = Integer.valueOf(1).equals(sms.getOriginatorType());
        byte reference = (byte) references.incrementAndGet();
        SubmitSm[] pdus = new SubmitSm[parts.size()];
        for (int i = 0; i < pdus.length; i++) {
            SubmitSm pdu = new SubmitSm();
            pdu.setSourceAddress(new Address(senderIsNumber ? SmppConstants.TON_INTERNATIONAL : SmppConstants.TON_ALPHANUMERIC,
                    senderIsNumber ? SmppConstants.NPI_E164 : SmppConstants.NPI_UNKNOWN,
                    sms.getSenderName() == null ? "" : sms.getSenderName()));
            pdu.setDestAddress(new Address(SmppConstants.TON_INTERNATIONAL, SmppConstants.NPI_E164, sms.getReceiver()));
            pdu.setDataCoding(ucs2 ? SmppConstants.DATA_CODING_UCS2 : SmppConstants.DATA_CODING_DEFAULT);
            pdu.setRegisteredDelivery(Boolean.TRUE.equals(sms.getRequiresDeliveryReceipt())
                    ? SmppConstants.REGISTERED_DELIVERY_SMSC_RECEIPT_REQUESTED
                    : SmppConstants.REGISTERED_DELIVERY_SMSC_RECEIPT_NOT_REQUESTED);
            pdu.setReplaceIfPresent(Boolean.TRUE.equals(sms.getReplaceIfPresent()) ? (byte) 1 : (byte) 0);
            if (pdus.length == 1) {
                pdu.setShortMessage(parts.get(0));
            } else {
                byte[] part = parts.get(i);
                byte[] message = new byte[6 + part.length];
                byte[] udh = {5, 0, 3, reference, (byte) pdus.length, (byte) (i + 1)};
                System.arraycopy(udh, 0, message, 0, 6);
                System.arraycopy(part, 0, message, 6, part.length);
                pdu.setEsmClass(SmppConstants.ESM_CLASS_UDHI_MASK);
                pdu.setShortMessage(message);
            }
            pdus[i] = pdu;
        }
        return pdus;
    }

    /** 160 GSM characters or 70 UCS2 ones fit one PDU; a part of a long text holds 153 or 67. */
    private static List<byte[]> split(byte[] data, boolean ucs2) {
        if (data.length <= (ucs2 ? 140 : 160)) {
            return List.of(data);
        }
        int partSize = ucs2 ? 134 : 153;
        List<byte[]> parts = new ArrayList<>();
        for (int start = 0; start < data.length; ) {
            int end = Math.min(start + partSize, data.length);
            if (end < data.length && !ucs2 && data[end - 1] == 0x1B) {
                end--; // keep a GSM escape with the character it extends
            }
            if (end < data.length && ucs2 && Character.isHighSurrogate((char) (((data[end - 2] & 0xff) << 8) | (data[end - 1] & 0xff)))) {
                end -= 2; // keep a surrogate pair together
            }
            parts.add(Arrays.copyOfRange(data, start, end));
            start = end;
        }
        if (parts.size() > 255) {
            throw new IllegalArgumentException("SMS text too long: " + parts.size() + " parts");
        }
        return parts;
    }
}
