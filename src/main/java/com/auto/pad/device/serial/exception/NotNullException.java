/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.auto.pad.device.serial.exception;

public class NotNullException extends RuntimeException {
    public NotNullException(String message) {
        super(message);
    }
}
