/*
 * Checked exception carrying only a message, thrown by LogConfiguration.setAdminNoticeLevel.
 */
package com.garderen.portal.log;

public class LogException extends Exception {
    public LogException(String argMessage) {
        super(argMessage);
    }
}
