/*
 * Stand-in for the shared security library's checked exception, which can't be had.
 */
package com.garderen.shared.security.exception;

public class VignetteSecurityException extends Exception {
    public VignetteSecurityException(String message) {
        super(message);
    }

    public VignetteSecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
