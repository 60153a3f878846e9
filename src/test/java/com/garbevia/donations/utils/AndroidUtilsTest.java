/*
 * Tests utilities that need an Android context or log under Robolectric: the EncryptionUtilities
 * round trip, the persisted TransactionCounter and FCSLogger's level mask.
 */
package com.garbevia.donations.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {

    @Test
    public void encryptionRoundTripsWithTheDevelopmentKeyAndRefusesNonCiphertext() {
        EncryptionUtilities eu = new EncryptionUtilities();
        // Bytes at both ends of the range, 0 and 0xFF, must round-trip under each key index from 1
        // to 7.
        byte[] data = {0, 1, 2, (byte) 0xFF};
        for (int keyIndex = 1; keyIndex <= 7; keyIndex++) {
            assertArrayEquals(data, eu.decrypt(eu.encrypt(data, keyIndex), keyIndex));
        }
        // The string overloads keep non-ASCII text and markup intact.
        assertEquals("Grüße <xml/>", eu.decrypt(eu.encrypt("Grüße <xml/>", 2), 2));
        // Hex that is no ciphertext and text that is not hex both decrypt to null instead of
        // throwing.
        assertNull(eu.decrypt("00112233", 2));
        assertNull(eu.decrypt("not hex", 2));
    }

    /**
     * Clears the singleton field by reflection, so getInstance builds a new counter that must read
     * the count back from storage instead of keeping it in memory.
     */
    private static TransactionCounter freshCounter(Context context) throws Exception {
        Field instance = TransactionCounter.class.getDeclaredField("transactionCounterInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return TransactionCounter.getInstance(context);
    }

    @Test
    public void theTransactionCountIsReadBackAndStartsAgainAfter25() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TransactionCounter counter = freshCounter(context);
        for (int i = 0; i < 25; i++) {
            counter.incrementTransactionCount();
        }
        assertEquals(25, freshCounter(context).getTransactionCount());
        // After 25 the next increment returns 1 rather than 26.
        assertEquals(1, freshCounter(context).incrementTransactionCount());
    }

    @Test
    public void aLoggerLevelLetsThroughOnlyItsOwnBits() {
        FCSLogger logger = FCSLogger.getInstance();
        // The level is a bit mask: with ERROR and INFO set, only the error and info calls of these
        // five log under this tag.
        logger.setLevel(FCSLogger.ERROR | FCSLogger.INFO);
        logger.error("A", "e");
        logger.warning("A", "w");
        logger.info("A", "i");
        logger.debug("A", "d");
        logger.exception("A", new Exception("x"));
        StringBuilder types = new StringBuilder();
        // The logger's tag is the app log tag joined to the caller's tag by " : ".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GeneralUtilities.getLogTag() + " : A")) {
            types.append(item.type == Log.ERROR ? "E" : item.type == Log.INFO ? "I" : "?");
        }
        assertEquals("EI", types.toString());
    }
}
