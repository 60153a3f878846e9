/*
 * Plain JUnit tests of CreditCardUtils: number validity, the card type read from the leading six
 * digits, the month and year expiry check and masking. Expiry is checked against the real clock.
 * Whether the current month is expected to pass therefore depends on whether the test runs on the
 * month's last day.
 */
package com.garbevia.donations.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garbevia.donations.models.CreditCardType;

import java.util.Calendar;

import org.junit.Test;

public class CreditCardUtilsTest {

    @Test
    public void aNumberIsValidOnlyWithLengthDigitsLuhnAndAKnownType() {
        assertTrue(CreditCardUtils.isNumberValid("4111111111111111"));
        // Changing one digit of the valid number breaks its Luhn check.
        assertFalse(CreditCardUtils.isNumberValid("4111111111111112"));
        assertFalse(CreditCardUtils.isNumberValid("411111111113"));
        assertFalse(CreditCardUtils.isNumberValid("41111111111111111111"));
        assertFalse(CreditCardUtils.isNumberValid("4111-1111-1111-111"));
        assertFalse(CreditCardUtils.isNumberValid("9111111111111115"));
    }

    @Test
    public void theCardTypeFollowsThePrefixRanges() {
        // The ranges are bounded at both ends: 272099 is still MasterCard while 272100 is not, and
        // 55 falls inside MasterCard's range while 56 falls outside.
        assertEquals(CreditCardType.MASTER_CARD, CreditCardUtils.getCreditCardType("272099"));
        assertEquals(CreditCardType.UNKNOWN, CreditCardUtils.getCreditCardType("272100"));
        assertEquals(CreditCardType.AMERICAN_EXPRESS, CreditCardUtils.getCreditCardType("370000"));
        assertEquals(CreditCardType.UNKNOWN, CreditCardUtils.getCreditCardType("360000"));
        assertEquals(CreditCardType.VISA, CreditCardUtils.getCreditCardType("400000"));
        assertEquals(CreditCardType.MASTER_CARD, CreditCardUtils.getCreditCardType("550000"));
        assertEquals(CreditCardType.UNKNOWN, CreditCardUtils.getCreditCardType("560000"));
        assertEquals(CreditCardType.DISCOVER, CreditCardUtils.getCreditCardType("601100"));
        assertEquals(CreditCardType.DISCOVER, CreditCardUtils.getCreditCardType("649000"));
        // 622925 is Discover but 622125 is not, so the 622 range starts above 622125.
        assertEquals(CreditCardType.DISCOVER, CreditCardUtils.getCreditCardType("622925"));
        assertEquals(CreditCardType.UNKNOWN, CreditCardUtils.getCreditCardType("622125"));
        // Fewer than six digits, or null, give UNKNOWN rather than an exception.
        assertEquals(CreditCardType.UNKNOWN, CreditCardUtils.getCreditCardType("41111"));
        assertEquals(CreditCardType.UNKNOWN, CreditCardUtils.getCreditCardType(null));
    }

    @Test
    public void expiryAcceptsTheCurrentMonthUntilItsLastDayAndLaterDates() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        // True on the last day of the month, the day from which the current month counts as
        // expired.
        boolean lastDay = now.get(Calendar.DAY_OF_MONTH) >= now.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals(!lastDay, CreditCardUtils.isExpirationDateValid(month, year));
        // A two-digit year, here next year's, is accepted.
        assertTrue(CreditCardUtils.isExpirationDateValid(month, (year + 1) % 100));
        assertFalse(CreditCardUtils.isExpirationDateValid(month, year - 1));
        assertFalse(CreditCardUtils.isExpirationDateValid(13, year + 1));
        assertFalse(CreditCardUtils.isExpirationDateValid(0, year + 1));
        // In January there is no earlier month of the same year to try.
        if (month > 1) {
            assertFalse(CreditCardUtils.isExpirationDateValid(month - 1, year));
        }
    }

    @Test
    public void maskingKeepsOnlyTheLastFourDigits() {
        // All digits but the last four become X, keeping the length of 16.
        assertEquals("XXXXXXXXXXXX1111", CreditCardUtils.maskCreditCardNumber("4111111111111111"));
    }
}
