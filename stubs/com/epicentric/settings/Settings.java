/*
 * Stand-in for the portal server's system settings, which are not available here. Reads the JVM
 * system properties.
 */
package com.epicentric.settings;

public class Settings {
    Settings() {
    }

    /**
     * @return the system property of that name, or null
     */
    public String getSetting(String key) {
        return System.getProperty(key);
    }
}
