/*
 * Checks DisplayPriceFormatter: two decimals with rounding, 3.456 to 3.46, the minus sign before
 * the dollar sign, and the same figures without the sign.
 */
package com.garbevia.donations.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DisplayPriceFormatterTest {

    @Test
    public void pricesShowTwoDecimalsWithOrWithoutTheDollarSign() {
        assertEquals("$5.00", DisplayPriceFormatter.format(5));
        assertEquals("-$1.50", DisplayPriceFormatter.format(-1.5));
        assertEquals("3.46", DisplayPriceFormatter.formatNoCurrency(3.456));
        assertEquals("-2.00", DisplayPriceFormatter.formatNoCurrency(-2));
    }
}
