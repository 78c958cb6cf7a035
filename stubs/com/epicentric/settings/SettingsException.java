/*
 * Stand-in for the portal server's settings failure, which is not available here.
 */
package com.epicentric.settings;

public class SettingsException extends Exception {
    public SettingsException(String message) {
        super(message);
    }
}
