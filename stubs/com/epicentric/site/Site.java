/*
 * Stand-in for the portal server's site, which is not available here. A plain holder of the DNS
 * name it was found under.
 */
package com.epicentric.site;

public class Site {
    private final String dnsName;

    Site(String dnsName) {
        this.dnsName = dnsName;
    }

    public String toString() {
        return dnsName;
    }
}
