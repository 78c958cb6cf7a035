/*
 * Stand-in for the portal server's site registry failure, which is not available here.
 */
package com.epicentric.site;

public class SiteException extends Exception {
    public SiteException(String message) {
        super(message);
    }
}
