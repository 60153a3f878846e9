/*
 * Three constants, ON, OFF and AUTO; transaction XML writes OFF as literal text.
 */
package com.garbevia.donations.enums;

public enum RealTimeMode {
    ON, OFF, AUTO
}
