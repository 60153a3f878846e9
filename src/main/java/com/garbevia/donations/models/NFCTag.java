/*
 * Plain mutable holder for one read wristband's fields; every field starts at its Java default
 * until a setter fills it.
 */
package com.garbevia.donations.models;

/**
 * A wristband as read at the payment screen, with what the local wristband table says of it.
 * Status 0 means the wristband was not found.
 */
public class NFCTag {
    private String type;
    private String uid;
    private String pin;
    private String emailAddress;
    private String emailFrequency;
    /**
     * A boolean here, while RFIDWristbandInfo keeps Declined as the int parsed from its XML.
     */
    private boolean declined;
    /**
     * Defaults to 0, so a new NFCTag counts as not found until setStatus is called.
     */
    private int status;

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The setter is spelled setUID while the getter is getUid; callers must use those names as
     * they stand.
     */
    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getEmailFrequency() {
        return emailFrequency;
    }

    public void setEmailFrequency(String emailFrequency) {
        this.emailFrequency = emailFrequency;
    }

    public boolean isDeclined() {
        return declined;
    }

    public void setDeclined(boolean declined) {
        this.declined = declined;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
