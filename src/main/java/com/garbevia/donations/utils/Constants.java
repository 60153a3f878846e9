/*
 * Holds app-wide fixed values as static constants: clerk and client codes, client and event
 * display names, two package-qualified string keys, and a boolean flag.
 */
package com.garbevia.donations.utils;

public class Constants {

    public static final String CLERK_ID = "29999";
    public static final String CLIENT_CODE = "9999";
    public static final String CLIENT_NAME = "ACL Harvey Donation 2017";
    public static final String EVENT_NAME = "Austin City Limits 2017";

    public static final String EXTRA_PRODUCT_ITEM = "com.garbevia.donations.SHOPPING_CART_ITEM";
    public static final String WRISTBAND_COUNT_BROADCAST = "com.garbevia.donations.WRISTBAND_COUNT_UPDATED";

    public static final boolean REVERSE_UID = true;

}
