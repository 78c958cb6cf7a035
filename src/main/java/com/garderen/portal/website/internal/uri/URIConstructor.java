package com.garderen.portal.website.internal.uri;

import com.garderen.portal.util.StringUtils;
import com.garderen.portal.util.internal.WebUtils;

import java.util.Iterator;

/**
 * Builds URI strings from <code>URIContext</code> objects.
 */
public class URIConstructor implements URIConstants {

    /**
     * default constructor - private
     */
    private URIConstructor() {
    }

    /**
     * convert the given <code>URIContext</code> object (aka <code>queryContext</code>)
     * into a string representation of an URI.
     *
     * @param queryContext URIContext - query context for the desired URI string
     * @return String - new URI string
     */
    public static final String construct(URIContext queryContext) {
        StringBuffer uri = new StringBuffer(1000);

        String portNumber = queryContext.getPortNumber();
        String hostName = queryContext.getHostName();
        String protocol = queryContext.getProtocol();

        if (!StringUtils.isEmpty(protocol)) {
            uri.append(protocol + "://");
        }
        if (!StringUtils.isEmpty(hostName)) {
            uri.append(hostName);
        }
        if (!StringUtils.isEmpty(portNumber)) {
            uri.append(":" + portNumber);
        }
        if (!StringUtils.isEmpty(queryContext.getContextPath())) {
            uri.append(queryContext.getContextPath());
        }
        if (!StringUtils.isEmpty(queryContext.getServletPath())) {
            uri.append(queryContext.getServletPath());
        }

        // The slash separates the prefix from the path info. It is skipped when the prefix is only
        // "/", so the URI never starts "//": context "/" with an empty servlet path gives
        // "/modetag.edit/". An empty prefix gets no slash, and the result stays relative.
        if (uri.length() > 0 && !uri.toString().equals("/")) {

            uri.append(FWRD_SLASH);

        }

        return constructURIPathInfo(uri, queryContext);
    }

    /**
     * convert the given <code>URIContext</code> object (aka <code>queryContext</code>)
     * into a string representation of a forward URI.
     *
     * @param queryContext URIContext - query context for the desired URI string
     * @return String - new URI string
     */
    public static final String constructForwardURI(URIContext queryContext) {
        StringBuffer uri = new StringBuffer(32);

        if (!StringUtils.isEmpty(queryContext.getServletPath())) {
            // A forward URI has no protocol, host, port or context path. With an empty servlet
            // path the string begins directly with path info.
            uri.append(queryContext.getServletPath()).append(FWRD_SLASH);
        }

        return constructURIPathInfo(uri, queryContext);

    }

    /**
     * paremterize URIContext's path info portion
     *
     * @param uri          StringBuffer - uri buffer
     * @param queryContext URIContext - query context for the desired URI string
     * @return String - parameterized URIContext's path info
     */
    private static String constructURIPathInfo(StringBuffer uri, URIContext queryContext) {
        String pathInfoParms[] = queryContext.getPathInfoConstants();
        String vals[];
        if (pathInfoParms != null && pathInfoParms.length > 0) {
            for (int i = 0; i < pathInfoParms.length; i++) {
                vals = queryContext.getPathInfoParameterValues(pathInfoParms[i]);
                if (vals != null) {
                    for (int j = 0; j < vals.length; j++) {
                        // There's no convention associated with the friendly URI token so don't include dot separator
                        // for that parameter type.
                        if (pathInfoParms[i].equals(MENUITEM_FRIENDLYURI)) {
                            // The friendly URI value may itself hold slashes, since URIParser
                            // joins several tokens into one value.
                            uri.append(vals[j]).append(FWRD_SLASH);
                        } else {
                            // Writes one "name.value/" segment per value, e.g. "modetag.edit/",
                            // the dotted form URIParser splits at the first dot.
                            uri.append(pathInfoParms[i]).append(DOT).append(vals[j]).append(FWRD_SLASH);
                        }
                    }
                }
            }
        }
        // if page name specified append it to the uri
        String filename = queryContext.getFilename();
        if (filename != null) {
            uri.append(filename);
        }

        // Names come from a copied HashSet, so parameter order in the output follows hash order,
        // not the order in which they were added.
        Iterator names = queryContext.getQueryStringParameterNames();

        if (names.hasNext()) {
            uri.append(QUESTION_MARK);
        }

        String name;
        String queryValues[];
        for (int cntr = 0; names.hasNext(); cntr++) {
            name = (String) names.next();
            queryValues = queryContext.getQueryStringParameterValues(name);

            if (queryValues != null) {
                if (cntr > 0) {
                    uri.append(AND);
                }

                // Each value repeats its name, so a=[1,2] gives "a=1&a=2", the form URIParser
                // reads back into one array.
                for (int j = 0; j < queryValues.length; j++) {
                    if (j > 0) {
                        uri.append(AND);
                    }
                    // Name and value are encoded only while isEncodingRequired is true, which is
                    // the default.
                    if (queryContext.isEncodingRequired())
                        uri.append(WebUtils.encodeURL(name));
                    else
                        uri.append(name);
                    uri.append(EQUALS);
                    if (queryContext.isEncodingRequired())
                        uri.append(WebUtils.encodeURL(queryValues[j]));
                    else
                        uri.append(queryValues[j]);
                }
            }
        }
        return uri.toString();
    }

}
