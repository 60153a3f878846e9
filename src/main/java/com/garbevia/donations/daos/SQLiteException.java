package com.garbevia.donations.daos;

/**
 * Thrown when a transaction cannot be stored on the tablet.
 */
public class SQLiteException extends Exception {
    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
