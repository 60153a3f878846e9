package com.garbevia.donations.models;

import com.garbevia.donations.utils.XMLParser;

/**
 * One wristband as the server lists it and the local wristband table stores it, for example
 * {@code <UID>04A1B2C3</UID><PIN>1234</PIN><EmailAddress>a@b.c</EmailAddress>
 * <EmailFrequency>DAILY</EmailFrequency><Declined>0</Declined><Status>1</Status>}.
 */
public class RFIDWristbandInfo {
    private String pin;
    private String emailAddress;
    private String emailFrequency;
    private int declined;
    private int status;

    /**
     * Returns null for null XML, or when Declined or Status is missing or not a number.
     */
    public static RFIDWristbandInfo parseFromXML(String xml) {
        XMLParser parser = XMLParser.getInstance();
        try {
            RFIDWristbandInfo info = new RFIDWristbandInfo();
            info.declined = Integer.parseInt(parser.getTagValue("Declined", xml, XMLParser.NO_ATTRIBUTES).trim());
            info.status = Integer.parseInt(parser.getTagValue("Status", xml, XMLParser.NO_ATTRIBUTES).trim());
            info.pin = parser.getTagValue("PIN", xml, XMLParser.NO_ATTRIBUTES);
            info.emailAddress = parser.getTagValue("EmailAddress", xml, XMLParser.NO_ATTRIBUTES);
            info.emailFrequency = parser.getTagValue("EmailFrequency", xml, XMLParser.NO_ATTRIBUTES);
            return info;
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    public String getPin() {
        return pin;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getEmailFrequency() {
        return emailFrequency;
    }

    public int getDeclined() {
        return declined;
    }

    public int getStatus() {
        return status;
    }
}
