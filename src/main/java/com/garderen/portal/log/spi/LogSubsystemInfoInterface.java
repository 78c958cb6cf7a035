package com.garderen.portal.log.spi;

/**
 * One subsystem and the output it is directed to, as shown in the log banner.
 */
public interface LogSubsystemInfoInterface {
    String getSubsystem();

    String getOutputName();
}
