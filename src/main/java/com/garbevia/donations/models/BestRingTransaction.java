/*
 * Holds one payment record (totals, device details, gateway credentials, count fields and a pin
 * kept only as ciphertext) and renders it as an XML transaction document, optionally encrypted as
 * a whole. The constructor stamps the occurrence time, and resetId later restamps it and builds
 * the ID from it, so device info must be set before resetId. The pin passes through
 * EncryptionUtilities on both set and get with one shared key index, and the XML carries the
 * encrypted bytes, never the plain pin. Being Serializable, the object reaches the pin dialog
 * inside a Bundle, but without the transient cart item, which toXMLString needs.
 */
package com.garbevia.donations.models;

import com.garbevia.donations.utils.Constants;
import com.garbevia.donations.utils.EncryptionUtilities;
import com.garbevia.donations.utils.GeneralUtilities;
import com.garbevia.donations.utils.Logger;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Date;

public class BestRingTransaction implements Serializable {

    private String transactionID;
    private String orderID;
    private String authTransactionId;
    private String transactionType;
    private String transactionResult;
    /**
     * These Unix stamp strings hold epoch milliseconds as text. Only the occurrence pair is filled
     * in this class, and toXMLString writes 0 for any that is null.
     */
    private String cloudArrivalUnixTimeStamp;
    private String transactionOccuranceUnixTimeStamp;
    private String transactionProcessedUnixTimeStamp;
    private String receiptEmailAddress;
    private double batteryLevel;
    private Date cloudArrivalTimeStamp;
    private Date transactionOccuranceTimeStamp;
    private Date transactionProcessedTimeStamp;
    private DeviceInfo deviceInfo;
    /**
     * Not saved with the transaction: a restored payment screen sets it again from its intent.
     */
    private transient ShoppingCartItem transactionItem;
    /**
     * Plain doubles, appended with StringBuilder.append(double), so a total of 25 is written as
     * 25.0. setTotal does not derive anything from subTotal; each is set on its own.
     */
    private double subTotal = 0;
    private double total = 0;
    /**
     * Stays 0 until setVersion; it is the first element written in the XML.
     */
    private int version;
    /**
     * Static, so it is not serialized and is the same for every transaction.
     */
    private static final String eventName = Constants.EVENT_NAME;
    private String rfidTagID;
    private String rfidGatewayRefID;
    /**
     * Holds the pin only as ciphertext from eu.encrypt. It is null until setRfidPin receives a
     * non-null pin, and while null the XML omits RFIDPIN.
     */
    private byte[] encryptedRfidPin = null;
    private String cardPresentLoginID;
    private String cardPresentTransactionKey;
    private String cardNotPresentLoginID;
    private String cardNotPresentTransactionKey;
    private String tabletCurrentTimeStamp;
    private String eventApiKey;
    /**
     * Each count starts at 0 and is written to the XML even if its setter is never called.
     */
    private int d$100Count = 0;
    private int d$50Count = 0;
    private int d$20Count = 0;
    private int d$10Count = 0;
    private int d$5Count = 0;
    private int d$1Count = 0;
    private int qtrCount = 0;
    private int dimeCount = 0;
    private int nickelCount = 0;
    private int pennyCount = 0;
    /**
     * setRfidPin, getRfidPin and getEncryptedXMLString all pass this index, so the pin is
     * decrypted with the same index it was encrypted with.
     */
    private static final int ENCRYPTION_KEY_INDEX = 2;

    /**
     * Used here only for the pin; getEncryptedXMLString creates its own instance instead.
     */
    private EncryptionUtilities eu;

    /**
     * Both occurrence fields come from one Date, so they agree. transactionID stays null until
     * resetId or setTransactionID sets it.
     */
    public BestRingTransaction() {
        this.eu = new EncryptionUtilities();
        transactionOccuranceTimeStamp = new Date();
        transactionOccuranceUnixTimeStamp = String.valueOf(transactionOccuranceTimeStamp.getTime());
    }

    /**
     * Restamps the occurrence time and builds the ID from that same instant, so the ID ends with
     * the Unix stamp. For clientCode "C1", serial "S9" and time 5000, the ID is "C1-S9-5000".
     * deviceInfo must be set first, or getSerialNumber is called on null.
     */
    public void resetId(String clientCode) {
        transactionOccuranceTimeStamp = new Date();
        transactionOccuranceUnixTimeStamp = String.valueOf(transactionOccuranceTimeStamp.getTime());
        transactionID = clientCode + "-" + deviceInfo.getSerialNumber() + "-" + transactionOccuranceTimeStamp.getTime();
    }

    public void setCardPresentLoginID(String id) {
        cardPresentLoginID = id;
    }

    public void setCardPresentTransactionKey(String key) {
        cardPresentTransactionKey = key;
    }

    public void setCardNotPresentLoginID(String id) {
        cardNotPresentLoginID = id;
    }

    public void setCardNotPresentTransactionKey(String key) {
        cardNotPresentTransactionKey = key;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String id) {
        transactionID = id;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String id) {
        orderID = id;
    }

    public void setTransactionResult(String result) {
        transactionResult = result;
    }

    public void setReceiptAddress(String addr) {
        receiptEmailAddress = addr;
    }

    public String getReceiptAddress() {
        return receiptEmailAddress;
    }

    public void setBatteryLevel(double level) {
        batteryLevel = level;
    }

    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(double subT) {
        subTotal = subT;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double t) {
        total = t;
    }

    public Date getTransactionOccuranceTimeStamp() {
        return transactionOccuranceTimeStamp;
    }

    /**
     * Matches by substring, so "APPROVED 1234" and "CASH" both give true and "DECLINED" gives
     * false. A null result, the state before setTransactionResult, also gives false.
     */
    public boolean wasProcessedSuccessfully() {
        boolean success = false;
        if (transactionResult != null) {
            if (transactionResult.contains("APPROVED")) {
                success = true;
            } else if (transactionResult.contains("CASH")) {
                success = true;
            }
        }
        return success;
    }

    public void setItem(ShoppingCartItem item) {
        transactionItem = item;
    }

    public ShoppingCartItem getItem() {
        return transactionItem;
    }

    public int getVersion() {
        return version;
    }

    public void setD$100Count(int count) {
        d$100Count = count;
    }

    public void setD$50Count(int count) {
        d$50Count = count;
    }

    public void setD$20Count(int count) {
        d$20Count = count;
    }

    public void setD$10Count(int count) {
        d$10Count = count;
    }

    public void setD$5Count(int count) {
        d$5Count = count;
    }

    public void setD$1Count(int count) {
        d$1Count = count;
    }

    public void setQtrCount(int count) {
        qtrCount = count;
    }

    public void setDimeCount(int count) {
        dimeCount = count;
    }

    public void setNickelCount(int count) {
        nickelCount = count;
    }

    public void setPennyCount(int count) {
        pennyCount = count;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns a String containing this object's properties in XML format.
     *
     * @return The String containing the data from this BestRingTransaction
     */
    public String toXMLString() {

        // Writes one element per line in a fixed order. Optional fields that are null are left out
        // entirely, while the timestamp elements further down fall back to 0.
        StringBuilder sb = new StringBuilder();

        //give the transaction an opening tag
        sb.append("<Transaction>\n");

        //add the contents of this BestRingTransaction object in XML format
        sb.append("<Version>").append(this.version).append("</Version>\n");
        sb.append("<TransactionID>").append(this.transactionID).append("</TransactionID>\n");
        sb.append("<ClientCode>").append(Constants.CLIENT_CODE).append("</ClientCode>\n");
        sb.append("<ClientName>").append(Constants.CLIENT_NAME).append("</ClientName>\n");

        sb.append("<Event>").append(eventName).append("</Event>\n");
        if (this.eventApiKey != null) {
            sb.append("<EventApiKey>").append(this.eventApiKey).append("</EventApiKey>\n");
        }

        // These settings are constants, written the same way whatever the object's state.
        sb.append("<RealTime>OFF</RealTime>\n");
        sb.append("<UpdateCCInfo>NO</UpdateCCInfo>\n");

        if (this.transactionType != null) {
            sb.append("<TransactionType>").append(this.transactionType).append("</TransactionType>\n");
        }

        sb.append("<ClerkID>").append(Constants.CLERK_ID).append("</ClerkID>\n");

        if (this.orderID != null) {
            sb.append("<OrderID>").append(this.orderID).append("</OrderID>\n");
        }
        // An unset result is written as NOT SUBMITTED, which contains neither APPROVED nor CASH,
        // so wasProcessedSuccessfully reports false for it.
        if (this.transactionResult != null) {
            sb.append("<TransactionResult>").append(this.transactionResult).append("</TransactionResult>\n");
        } else {
            sb.append("<TransactionResult>NOT SUBMITTED</TransactionResult>\n");
        }

        sb.append("<Type>CREDIT</Type>\n");

        if (this.rfidTagID != null) {
            sb.append("<RFIDTAG>").append(this.rfidTagID).append("</RFIDTAG>\n");
        }

        if (this.rfidGatewayRefID != null) {
            sb.append("<RFIDGATEWAYREFID>").append(this.rfidGatewayRefID).append("</RFIDGATEWAYREFID>\n");
        }

        // Only the ciphertext, turned into text by GeneralUtilities.byteArrayToString, is written;
        // the decrypted pin never enters the XML.
        String encryptedPin = getEncryptedRfidPinAsString();
        if (encryptedPin != null) {
            sb.append("<RFIDPIN>").append(encryptedPin).append("</RFIDPIN>\n");
        }

        if (this.cardPresentLoginID != null) {
            sb.append("<CardPresentLoginID>").append(this.cardPresentLoginID).append("</CardPresentLoginID>\n");
        }

        if (this.cardPresentTransactionKey != null) {
            sb.append("<CardPresentTransactionKey>").append(this.cardPresentTransactionKey).append("</CardPresentTransactionKey>\n");
        }

        if (this.cardNotPresentLoginID != null) {
            sb.append("<CardNotPresentLoginID>").append(this.cardNotPresentLoginID).append("</CardNotPresentLoginID>\n");
        }

        if (this.cardNotPresentTransactionKey != null) {
            sb.append("<CardNotPresentTransactionKey>").append(this.cardNotPresentTransactionKey).append("</CardNotPresentTransactionKey>\n");
        }

        sb.append("<isBatched>true</isBatched>\n");
        sb.append("<ReceiptStatus>NONE</ReceiptStatus>\n");
        sb.append("<Tab>NO</Tab>\n");
        sb.append("<WalkedTab>NO</WalkedTab>");
        sb.append("<BatteryLevel>").append(this.batteryLevel).append("</BatteryLevel>\n");
        sb.append("<EmployeeDiscountPercentage>0</EmployeeDiscountPercentage>\n");

        // DeviceInfo adds its own DeviceInfo block with tab-indented children.
        if (this.deviceInfo != null) {
            sb.append(this.deviceInfo.toXMLString());
        }

        sb.append("<TransactionItems>\n");
        // transactionItem is used without a null check, so setItem must have been called first.
        // This includes after deserialization, where the transient field comes back null.
        sb.append(transactionItem.toXMLString() + "\n");
        sb.append("</TransactionItems>\n");
        sb.append("<Tips>0.00</Tips>\n");
        sb.append("<Tax>0.00</Tax>\n");
        sb.append("<SubTotal>").append(this.subTotal).append("</SubTotal>\n");
        sb.append("<Total>").append(this.total).append("</Total>\n");

        // FULL date and time style in the default locale and time zone, so these readable stamps
        // vary with device settings while the Unix ones do not.
        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);

        if (this.transactionOccuranceUnixTimeStamp != null) {
            sb.append("<TransactionOccuranceUnixTimeStamp>").append(this.transactionOccuranceUnixTimeStamp).append("</TransactionOccuranceUnixTimeStamp>\n");
        } else {
            sb.append("<TransactionOccuranceUnixTimeStamp>0</TransactionOccuranceUnixTimeStamp>\n");
        }

        if (this.transactionProcessedUnixTimeStamp != null) {
            sb.append("<TransactionProcessedUnixTimeStamp>").append(this.transactionProcessedUnixTimeStamp).append("</TransactionProcessedUnixTimeStamp>\n");
        } else {
            sb.append("<TransactionProcessedUnixTimeStamp>0</TransactionProcessedUnixTimeStamp>\n");
        }

        if (this.cloudArrivalUnixTimeStamp != null) {
            sb.append("<CloudArrivalUnixTimeStamp>").append(this.cloudArrivalUnixTimeStamp).append("</CloudArrivalUnixTimeStamp>\n");
        } else {
            sb.append("<CloudArrivalUnixTimeStamp>0</CloudArrivalUnixTimeStamp>\n");
        }

        // Unlike the Unix fields, these pass through the formatter; a null Date is written as the
        // literal 0.
        if (this.transactionOccuranceTimeStamp != null) {
            sb.append("<TransactionOccuranceTimeStamp>").append(formatter.format(this.transactionOccuranceTimeStamp)).append("</TransactionOccuranceTimeStamp>\n");
        } else {
            sb.append("<TransactionOccuranceTimeStamp>0</TransactionOccuranceTimeStamp>\n");
        }

        if (this.transactionProcessedTimeStamp != null) {
            sb.append("<TransactionProcessedTimeStamp>").append(formatter.format(this.transactionProcessedTimeStamp)).append("</TransactionProcessedTimeStamp>\n");
        } else {
            sb.append("<TransactionProcessedTimeStamp>0</TransactionProcessedTimeStamp>\n");
        }

        if (this.cloudArrivalTimeStamp != null) {
            sb.append("<CloudArrivalTimeStamp>").append(formatter.format(this.cloudArrivalTimeStamp)).append("</CloudArrivalTimeStamp>\n");
        } else {
            sb.append("<CloudArrivalTimeStamp>0</CloudArrivalTimeStamp>\n");
        }

        // Each count is written under a tag spelled exactly like its field name.
        sb.append("<d$100Count>").append(d$100Count).append("</d$100Count>\n");
        sb.append("<d$50Count>").append(d$50Count).append("</d$50Count>\n");
        sb.append("<d$20Count>").append(d$20Count).append("</d$20Count>\n");
        sb.append("<d$10Count>").append(d$10Count).append("</d$10Count>\n");
        sb.append("<d$5Count>").append(d$5Count).append("</d$5Count>\n");
        sb.append("<d$1Count>").append(d$1Count).append("</d$1Count>\n");
        sb.append("<qtrCount>").append(qtrCount).append("</qtrCount>\n");
        sb.append("<dimeCount>").append(dimeCount).append("</dimeCount>\n");
        sb.append("<nickelCount>").append(nickelCount).append("</nickelCount>\n");
        sb.append("<pennyCount>").append(pennyCount).append("</pennyCount>\n");

        //add the tablet current time stamp
        if (this.tabletCurrentTimeStamp != null) {
            sb.append("<tabletCurrentTS>").append(this.tabletCurrentTimeStamp).append("</tabletCurrentTS>\n");
        }

        //give the transaction a closing tag
        sb.append("</Transaction>\n\n");

        return sb.toString();
    }

    public String getRFIDTagID() {
        return this.rfidTagID;
    }

    public void setRFIDTag(String rfid) {
        this.rfidTagID = rfid;
    }

    /**
     * Returns null when no pin has been set, the decrypted UTF-8 text when one has, and the string
     * "NULL" if the UTF8 charset is unsupported. PinVerificationDialog compares a four-character
     * entry against this value.
     */
    public String getRfidPin() {
        String result = null;
        try {
            if (encryptedRfidPin != null) {
                byte[] pinBytes = eu.decrypt(encryptedRfidPin, ENCRYPTION_KEY_INDEX);
                result = new String(pinBytes, "UTF8");
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error(e);
            result = "NULL";
        }
        return result;
    }

    /**
     * A null pin is ignored, so any earlier encrypted pin stays in place; nothing here can clear
     * it. The UTF8 charset lookup can throw, and the caller must handle that.
     */
    public void setRfidPin(String pin) throws UnsupportedEncodingException {
        if (pin != null) {
            this.encryptedRfidPin = eu.encrypt(pin.getBytes("UTF8"), ENCRYPTION_KEY_INDEX);
        }
    }

    /**
     * Returns null when no pin is set, which makes toXMLString leave out the RFIDPIN element.
     */
    public String getEncryptedRfidPinAsString() {
        String eString = null;
        if (this.encryptedRfidPin != null) {
            eString = GeneralUtilities.byteArrayToString(this.encryptedRfidPin);
        }
        return eString;
    }

    public void setEventApiKey(String apiKey) {
        this.eventApiKey = apiKey;
    }


    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setTabletCurrentTimeStamp(String ts) {
        this.tabletCurrentTimeStamp = ts;
    }

    /**
     * Encrypts the whole XML with a new EncryptionUtilities and the same key index as the pin, so
     * the pin ends up encrypted twice. It shares toXMLString's need for an item to be set.
     */
    public String getEncryptedXMLString() {
        EncryptionUtilities eu = new EncryptionUtilities();
        return eu.encrypt(this.toXMLString(), ENCRYPTION_KEY_INDEX);
    }
}
