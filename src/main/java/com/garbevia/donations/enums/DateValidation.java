/*
 * Three constants in declaration order: VALID, INVALID, EXPIRED.
 */
package com.garbevia.donations.enums;

public enum DateValidation {
    VALID, INVALID, EXPIRED
}
