package com.garderen.portal.log.spi;

/**
 * Thrown by a transport for an operation it does not offer.
 */
public class NotSupportedException extends LogSPIException {
    public NotSupportedException(String argMessage) {
        super(argMessage);
    }
}
