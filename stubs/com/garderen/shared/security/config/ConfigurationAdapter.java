/*
 * Stand-in for the shared security library's configuration interface, which can't be had. The
 * members are those the web services toolkit implements.
 */
package com.garderen.shared.security.config;

public interface ConfigurationAdapter {
    /** The shared secret that requests are signed with. */
    String getKey();

    /** How far, in milliseconds, a request's time stamp may be from this machine's clock. */
    int getMaxDriftTime();

    String getNotaryClassName();

    /** How many nonces are remembered to refuse replays. */
    int getNonceCacheMaxElements();

    boolean getNonceCacheExpireOnMaxElements();
}
