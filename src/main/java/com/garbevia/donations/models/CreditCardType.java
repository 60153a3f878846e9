/*
 * Four card-brand constants plus UNKNOWN, in declaration order.
 */
package com.garbevia.donations.models;

public enum CreditCardType {
    VISA,
    MASTER_CARD,
    DISCOVER,
    AMERICAN_EXPRESS,
    UNKNOWN
}
