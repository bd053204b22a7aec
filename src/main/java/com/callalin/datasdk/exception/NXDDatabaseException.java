package com.callalin.datasdk.exception;

/**
 * A failed query of NPADatabase.
 */
public class NXDDatabaseException extends Exception {

    public NXDDatabaseException(String message) {
        super(message);
    }
}
