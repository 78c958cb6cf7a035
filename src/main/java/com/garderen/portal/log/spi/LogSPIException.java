package com.garderen.portal.log.spi;

/**
 * Checked failure of a log transport.
 */
public class LogSPIException extends Exception {
    public LogSPIException(String argMessage) {
        super(argMessage);
    }
}
