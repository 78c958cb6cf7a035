package com.garderen.portal.website.internal.uri;

import com.epicentric.site.Site;
import com.epicentric.site.SiteException;
import com.epicentric.site.SiteManager;
import com.garderen.portal.util.ArrayUtils;
import com.garderen.portal.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * This is main controller's URI parser. It splits an URLString into parameters
 * and push the data back to an URIContext.
 */
public class URIParser implements URIConstants {

    /**
     * default constructor - private
     */
    private URIParser() {
    }

    /**
     * store the parsing result of the given HttpServletRequest into an given URIContext
     *
     * @param req  HttpServletRequest - request to be parsed
     * @param uiContext URIContext - target URIContext of the parser
     */
    public static void parse(HttpServletRequest req, URIContext uiContext) {
        // setContextPath throws IllegalArgumentException if the request's context path is null.
        uiContext.setServletPath(req.getServletPath());
        uiContext.setContextPath(req.getContextPath());
        parse(req.getPathInfo(), uiContext, req.getQueryString());
    }

    /**
     * parse the given set of parameters
     *
     * @param pathInfo  String - URIContext's path info
     * @param uiContext URIContext - URIContext to be parsed
     * @param queryString String - URIContext's query string
     * @return URIContext - parsed URIContext
     */
    public static URIContext parse(String pathInfo, URIContext uiContext, String queryString) {
        // Fresh maps replace whatever parameters the context held before, so parse does not merge.
        Map pathInfoMap = new HashMap();
        Map qsMap = new HashMap();
        Site site = null;

        String pathInfoParameters[] = uiContext.getPathInfoConstants();

        String token;
        if (pathInfo != null && pathInfoParameters != null) {
            // Both "/" and "\" split tokens, and empty segments vanish: "//a.1\\b" yields "a.1"
            // and "b".
            StringTokenizer pathInfoTokens = new StringTokenizer(pathInfo, "/\\");

            while (pathInfoTokens.hasMoreTokens()) {
                token = pathInfoTokens.nextToken();

                int dotIndex = token.indexOf(DOT);

                // Check for pathInfo parameters i.e. formatted as <paramName.paramVal> Example: modetag.edit
                if (dotIndex > 0) {

                    String paramName = token.substring(0, dotIndex);

                    if (ArrayUtils.contains(pathInfoParameters, paramName)) {

                        // The value is everything after the first dot: "modetag.edit.x" gives name
                        // "modetag", value "edit.x".
                        String paramValue = token.substring(dotIndex + 1);

                        // Repeated names collect their values in order of appearance.
                        if (pathInfoMap.get(paramName) == null) {
                            pathInfoMap.put(paramName, new String[]{paramValue});
                        } else {

                            String[] save = (String[]) pathInfoMap.get(paramName);
                            String[] s = new String[save.length + 1];
                            System.arraycopy(save, 0, s, 0, save.length);
                            s[save.length] = paramValue;

                            pathInfoMap.put(paramName, s);
                        }
                    } else if (site != null) {
                        // A dotted token after the site DNS expression that is not an appTag is
                        // assumed to be a friendly URI token and is stored whole under
                        // "menuitemfriendlyuri".

                        setFriendlyURI(pathInfoMap, token);
                    }
                }
                // No dot: the first such token is taken as the site DNS name, any later ones
                // are menu item-specific tokens
                else {
                    // The lookup runs only while site is null. A failed lookup leaves it null, so
                    // the next dotless token is tried as the site again. Until a site is found,
                    // dotted tokens that are not app tags are dropped.
                    if (site == null) {
                        // Tokens hold no slashes, so getSiteDNS returns the token itself.
                        String siteDNS = getSiteDNS(token);
                        SiteManager siteMgr = SiteManager.getInstance();
                        try {
                            site = siteMgr.getSiteFromDNSName(siteDNS);
                        } catch (SiteException se) {
                            // Do nothing
                        }
                    } else {
                        setFriendlyURI(pathInfoMap, token);
                    }
                }
            }
        }

        uiContext.setPathInfoMap(pathInfoMap);

        String pair;
        StringTokenizer qsTokens;

        if (queryString != null) {
            qsTokens = new StringTokenizer(queryString, "&");
            while (qsTokens.hasMoreTokens()) {
                pair = qsTokens.nextToken();

                int eqIndex = pair.indexOf(EQUALS);

                // Check for query string pairs of format: paramName=paramValue
                if (eqIndex > 0) {
                    String paramName = pair.substring(0, eqIndex);
                    String paramValue = pair.substring(eqIndex + 1);

                    if (qsMap.get(paramName) == null) {
                        qsMap.put(paramName, new String[]{paramValue});
                    } else {

                        String[] save = (String[]) qsMap.get(paramName);
                        String[] s = new String[save.length + 1];
                        System.arraycopy(save, 0, s, 0, save.length);
                        s[save.length] = paramValue;
                        qsMap.put(paramName, s);
                    }
                }
            }
        }
        uiContext.setQueryStringMap(qsMap);
        return uiContext;
    }

    /**
     * Appends the given token to the single friendly URI value, joining tokens with a slash.
     */
    private static void setFriendlyURI(Map pathInfoMap, String string) {
        // The friendly URI is kept as one value: tokens "products" then "shoes" give
        // "products/shoes".
        if (pathInfoMap.get(MENUITEM_FRIENDLYURI) == null) {
            pathInfoMap.put(MENUITEM_FRIENDLYURI, new String[]{string});
        } else {
            String[] save = (String[]) pathInfoMap.get(MENUITEM_FRIENDLYURI);
            StringBuffer valToStore = new StringBuffer(save[0]);
            valToStore.append(FWRD_SLASH);
            valToStore.append(string);
            pathInfoMap.put(MENUITEM_FRIENDLYURI, new String[]{valToStore.toString()});
        }
    }


    /**
     * parses the given <code>pathInfo</code> string and returns the first dns
     * string representation
     *
     * @param pathInfo String - URIContext's path info
     * @return String - the first dns string representation of the given <code>pathInfo</code>
     */
    private static String getSiteDNS(String pathInfo) {
        // Empty input yields null.
        if (StringUtils.isEmpty(pathInfo))
            return null;
        String siteDNS = null;
        // Strip a leading slash
        if (pathInfo.startsWith("/")) {
            pathInfo = pathInfo.substring(1);
        }

        // Check for additional slash
        int index = pathInfo.indexOf("/");
        // If none, the whole string is the DNS name
        if (index == -1) {
            siteDNS = pathInfo;
        } else {
            siteDNS = pathInfo.substring(0, index);
        }
        return siteDNS;
    }

}
