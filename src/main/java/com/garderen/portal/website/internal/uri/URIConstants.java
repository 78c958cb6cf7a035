package com.garderen.portal.website.internal.uri;

/**
 * This interface document constants used by the URI provider
 */
public interface URIConstants {

    /**
     * Constant value: <code>'/'</code>
     */
    public static final char FWRD_SLASH = '/';

    /**
     * Constant value: <code>'='</code>
     */
    public static final char EQUALS = '=';

    /**
     * Constant value: <code>'?'</code>
     */
    public static final char QUESTION_MARK = '?';

    /**
     * Constant value: <code>'.'</code>
     */
    public static final char DOT = '.';

    /**
     * Constant value: <code>'&'</code>
     */
    public static final char AND = '&';

    /**
     * Constant value: <code>'-'</code>
     */
    public static final char HYPHEN = '-';

    /**
     * Constant value: <code>"80"</code>
     */
    public static final String DEFAULTPORT = "80";

    /**
     * Constant value: <code>"443"</code>
     */
    public static final String DEFAULTSECUREPORT = "443";

    /**
     * Constant value: <code>"http"</code>
     */
    public static final String DEFAULTPROTOCOL = "http";

    /**
     * Constant value: <code>"https"</code>
     */
    public static final String DEFAULTSECUREPROTOCOL = "https";


    /**
     * Constant value: <code>"portal.frontdoor.host"</code>
     */
    public static final String PORTAL_HOST_NAME = "portal.frontdoor.host";

    /**
     * Constant value: <code>"portal.http.port"</code>
     */
    public static final String PORTAL_NONSECURE_PORT = "portal.http.port";

    /**
     * Constant value: <code>"portal.https.port"</code>
     */
    public static final String PORTAL_SECURE_PORT = "portal.https.port";

    /**
     * Constant value: <code>"menuitemfriendlyuri"</code>.
     * <p>
     * This is an intenal constant added by {@link com.garderen.portal.website.internal.uri.URIParser} to indicate
     * unidentified string tokens within the current web site if exists.
     */
    public static final String MENUITEM_FRIENDLYURI = "menuitemfriendlyuri";
}
