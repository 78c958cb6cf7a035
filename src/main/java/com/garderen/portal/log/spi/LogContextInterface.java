package com.garderen.portal.log.spi;

/**
 * What a transport accepts through addContext; the transports call it as a
 * com.garderen.portal.log.LogContext.
 */
public interface LogContextInterface {
}
