// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package com.smartfoxserver.v2.exceptions;

/**
 * Error type that event listeners may declare. The replacement client never throws it itself.
 */
public class SFSException extends Exception {

    public SFSException(String message) {
        super(message);
    }
}
