/*
 * Formats prices to two decimals, either prefixed with the US dollar symbol or bare, and builds a
 * new DecimalFormat on each call.
 */
package com.garbevia.donations.utils;

import java.text.DecimalFormat;
import java.util.Currency;

public class DisplayPriceFormatter {

    public static String format(double productPrice){
        Currency currency = Currency.getInstance("USD");

        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setPositivePrefix(currency.getSymbol());
        // Negatives put the minus before the symbol and drop any suffix, so -3.5 becomes "-$3.50"
        // where the locale shows the symbol as $.
        decimalFormat.setNegativePrefix("-" + currency.getSymbol());
        decimalFormat.setNegativeSuffix("");

        return decimalFormat.format(productPrice);
    }

    public static String formatNoCurrency(double price) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setNegativePrefix("-");
        decimalFormat.setNegativeSuffix("");

        return decimalFormat.format(price);
    }
}
