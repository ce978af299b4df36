/*
 * Thrown, unchecked, when a licence key fails validation; it carries only the message.
 */
package com.akamai.amp.media.exceptions;

/**
 * A licence key that is missing, malformed, for another package or expired.
 */
public class InvalidLicenseException extends RuntimeException {
    public InvalidLicenseException(String message) {
        super(message);
    }
}
