/*
 * Stand-in for the portal server's site registry, which is not available here. It knows the sites
 * whose DNS names the system property com.garderen.portal.site.names lists, separated by commas.
 */
package com.epicentric.site;

import java.util.Arrays;

public class SiteManager {
    public static final String SITE_NAMES_PROPERTY = "com.garderen.portal.site.names";

    private static final SiteManager instance = new SiteManager();

    private SiteManager() {
    }

    public static SiteManager getInstance() {
        return instance;
    }

    public Site getSiteFromDNSName(String dnsName) throws SiteException {
        String names = System.getProperty(SITE_NAMES_PROPERTY, "");
        if (Arrays.asList(names.split("\\s*,\\s*")).contains(dnsName)) {
            return new Site(dnsName);
        }
        throw new SiteException("No site with DNS name " + dnsName);
    }
}
