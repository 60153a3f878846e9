/*
 * Plain JUnit tests of the models' XML forms. DeviceInfo reads back what it writes.
 * BestRingTransaction writes its PIN only as hex ciphertext under key index 2 and starts with a
 * NOT SUBMITTED result. wasProcessedSuccessfully accepts approved and cash results but not the
 * default or a declined one.
 */
package com.garbevia.donations.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.garbevia.donations.utils.EncryptionUtilities;
import com.garbevia.donations.utils.GeneralUtilities;
import com.garbevia.donations.utils.XMLParser;

import org.junit.Test;

public class ModelsTest {
    private final XMLParser parser = XMLParser.getInstance();

    @Test
    public void deviceInfoReadsBackWhatItWrote() {
        // The device fields sit inside an outer element, so the constructor finds them by tag
        // anywhere in the text.
        String xml = "<x><DeviceInfo><SerialNumber>SN1</SerialNumber><DeviceID>ID1</DeviceID><MacAddress>02:00</MacAddress>"
                + "<AvailableMemory>42</AvailableMemory><SoftwareVersion>1.1.1</SoftwareVersion></DeviceInfo></x>";
        DeviceInfo written = new DeviceInfo(xml);
        DeviceInfo read = new DeviceInfo(written.toXMLString());
        assertEquals("SN1", read.getSerialNumber());
        assertEquals("02:00", read.getMacAddress());
        // Writing the read copy gives the same XML again, so a second round trip changes nothing.
        assertEquals(written.toXMLString(), read.toXMLString());
    }

    private static BestRingTransaction transaction() {
        BestRingTransaction brt = new BestRingTransaction();
        ShoppingCartItem item = new ShoppingCartItem();
        item.setProduct(new ProductItem());
        brt.setItem(item);
        return brt;
    }

    @Test
    public void theTransactionXmlCarriesThePinOnlyEncrypted() throws Exception {
        BestRingTransaction brt = transaction();
        brt.setRfidPin("1234");
        // RFIDPIN holds hex text, which stringToByteArray turns to bytes; these decrypt with key
        // index 2 to the PIN in UTF-8, while the getter still gives the plain PIN.
        String pin = parser.getTagValue("RFIDPIN", brt.toXMLString(), XMLParser.NO_ATTRIBUTES);
        assertNotEquals("1234", pin);
        assertEquals("1234", new String(new EncryptionUtilities().decrypt(
                GeneralUtilities.stringToByteArray(pin), 2), "UTF8"));
        assertEquals("1234", brt.getRfidPin());
        assertEquals("NOT SUBMITTED", parser.getTagValue("TransactionResult", brt.toXMLString(), XMLParser.NO_ATTRIBUTES));
    }

    @Test
    public void onlyApprovedOrCashResultsCountAsProcessed() {
        BestRingTransaction brt = transaction();
        assertFalse(brt.wasProcessedSuccessfully());
        brt.setTransactionResult("DECLINED");
        assertFalse(brt.wasProcessedSuccessfully());
        // A result with more text after APPROVED still counts as processed.
        brt.setTransactionResult("APPROVED 123");
        assertTrue(brt.wasProcessedSuccessfully());
        brt.setTransactionResult("CASH");
        assertTrue(brt.wasProcessedSuccessfully());
    }
}
