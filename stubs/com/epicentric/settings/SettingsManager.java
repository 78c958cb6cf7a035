/*
 * Stand-in for the portal server's settings registry, which is not available here.
 */
package com.epicentric.settings;

public class SettingsManager {
    private static final SettingsManager instance = new SettingsManager();

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        return instance;
    }

    /**
     * The stand-in's settings are always available, so it never throws.
     */
    public Settings getSystemSettings() throws SettingsException {
        return new Settings();
    }
}
