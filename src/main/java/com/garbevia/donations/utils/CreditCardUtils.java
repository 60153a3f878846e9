/*
 * Validates and masks payment card data and keeps no state. isNumberValid chains a length check,
 * an all-digits check, a Luhn checksum and prefix-based brand detection, and stops at the first
 * failure. The String checkLuhn turns characters into digits and passes them to the int-array
 * version. The expiry checks compare a month and year against the current calendar, and masking
 * hides all but the last four characters.
 */
package com.garbevia.donations.utils;

import com.garbevia.donations.models.CreditCardType;

import java.util.Calendar;

public class CreditCardUtils {

    public static boolean isNumberValid(String numberString) {
        // The order of the && tests matters: only strings of 13 to 19 digits reach checkLuhn and
        // getCreditCardType, so the Integer.valueOf calls there never see a non-digit from this
        // path.
        return (numberString.length() > 12) &&
                (numberString.length() < 20) &&
                numberString.matches("[0-9]+") &&
                checkLuhn(numberString) &&
                (getCreditCardType(numberString) != CreditCardType.UNKNOWN);
    }

    public static CreditCardType getCreditCardType(String number) {

        CreditCardType type = CreditCardType.UNKNOWN;

        // Six characters are required because the prefix parsing below reads up to the first six,
        // so null or shorter input is UNKNOWN.
        if ((number == null) || (number.length() < 6)) {
            return type; //not enough length to work with
        }

        int firstDigit = Integer.valueOf(number.substring(0, 1));
        int firstTwoDigits = Integer.valueOf(number.substring(0, 2));
        int firstThreeDigits = Integer.valueOf(number.substring(0, 3));
        int firstFourDigits = Integer.valueOf(number.substring(0, 4));
        int firstSixDigits = Integer.valueOf(number.substring(0, 6));

        // The brand is picked from the leading digit and then narrowed by longer prefixes; e.g.
        // "37xxxx" starts with 3 and its first two digits are 37, so it is AMERICAN_EXPRESS, while
        // a 3 followed by other digits stays UNKNOWN.
        switch (firstDigit) {
            case 2:
                if ((firstSixDigits >= 222100) && (firstSixDigits <= 272099)) {
                    type = CreditCardType.MASTER_CARD;
                }
                break;
            case 3:
                if ((firstTwoDigits == 34) || (firstTwoDigits == 37))
                    type = CreditCardType.AMERICAN_EXPRESS;
                break;
            case 4:
                type = CreditCardType.VISA;
                break;
            case 5:
                if ((firstTwoDigits >= 50) && (firstTwoDigits <= 55)) {
                    type = CreditCardType.MASTER_CARD;
                }
                break;
            case 6:
                if ((firstTwoDigits == 65) || (firstFourDigits == 6011) || ((firstThreeDigits >= 644) && (firstThreeDigits <= 649)) || ((firstSixDigits >= 622126) && (firstSixDigits <= 622925)))
                    type = CreditCardType.DISCOVER;
                break;
            default:
                type = CreditCardType.UNKNOWN;
                break;
        }

        return type;
    }

    static boolean checkLuhn(String cardNumber) {
        char[] digits = cardNumber.toCharArray();
        int[] cardNoAsInt = new int[digits.length];
        for (int i = 0; i < digits.length; i++) {
            cardNoAsInt[i] = Character.getNumericValue(digits[i]);
        }
        return checkLuhn(cardNoAsInt);
    }

    /**
     * Checks to see if a card is valid or not using the Luhn Algorithm
     *
     * @param cardNo the card parameter
     * @return true if the card is valid else false
     */
    private static boolean checkLuhn(int cardNo[]) {
        boolean isValid;
        int sum = 0;

        // Example: "59" gives 9 at i=0, then 5 doubled to 10 and reduced to 1 at i=1; the sum 10
        // is divisible by 10, so the number passes.
        for (int i = 0; i < cardNo.length; i++) {

            // get digits in reverse order
            int digit = cardNo[cardNo.length - i - 1];

            // every 2nd number multiply with 2
            if (i % 2 == 1) {
                digit *= 2;
            }
            // Subtracting 9 from a doubled digit above 9 is the same as adding its two digits,
            // e.g. 14 becomes 5.
            sum += digit > 9 ? digit - 9 : digit;
        }

        isValid = sum % 10 == 0;
        return isValid;
    }

    private static boolean isExpirationDateValid(String dateString) {

        boolean isValid = false;

        if (dateString != null) {
            try {

                // Expects exactly four characters, year first and then month, e.g. "3107" gives
                // year 31 and month 7; any other length or a non-digit yields false.
                if (dateString.length() == 4) {

                    int month = Integer.valueOf(dateString.substring(2, 4));
                    int year = Integer.valueOf(dateString.substring(0, 2));
                    isValid = isExpirationDateValid(month, year);
                }
            } catch (NumberFormatException e) {
                //do nothing
            }
        }

        return isValid;
    }

    public static boolean isExpirationDateValid(final int month, final int year) {
        int nowYear;
        // A value below 100 is read as a two-digit year and gets 2000 added; larger values are
        // used as full years.
        if (year < 100) {
            nowYear = 2000 + year;
        } else {
            nowYear = year;
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        int thisDay = now.get(Calendar.DAY_OF_MONTH);
        int maxDay = now.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Rejects months outside 1..12 and any year or month before the current one; a card
        // expiring this month is accepted until the last day of the month, when thisDay >= maxDay
        // makes it invalid.
        return month <= 12 &&
                month > 0 &&
                !(nowYear < thisYear || nowYear == thisYear &&
                        (month < thisMonth || month == thisMonth && thisDay >= maxDay));

    }

    public static String maskCreditCardNumber(String creditCardNumber) {
        String maskCharacter = "X";

        String finalCreditCardNumber = "";

        // Needs at least four characters, otherwise the substring below throws; e.g.
        // "4111111111111111" becomes twelve X characters followed by "1111".
        for (int i = 0; i < (creditCardNumber.length() - 4); i++) {
            finalCreditCardNumber = finalCreditCardNumber + maskCharacter;
        }

        finalCreditCardNumber = finalCreditCardNumber + creditCardNumber.substring(creditCardNumber.length() - 4, creditCardNumber.length());

        return finalCreditCardNumber;
    }
}
