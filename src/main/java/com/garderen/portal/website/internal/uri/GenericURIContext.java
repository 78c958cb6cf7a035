package com.garderen.portal.website.internal.uri;

/**
 * This is a special URIContext simply to allow the addition of very custom query
 * string and path info parameters.
 */
public class GenericURIContext extends URIContext {

    /**
     * default constructor
     */
    public GenericURIContext() {
        super(DEFAULT_CONTEXT_PATH, null, null, null, null);
    }

    /**
     * This context defines no path info constants.
     *
     * @return String[] - always <b>null</b>
     */
    public String[] getPathInfoConstants() {
        // Returning null makes URIParser skip path info parsing entirely, and makes URIConstructor
        // write no path info segments before the filename.
        return null;
    }

    /**
     * This context defines no query string constants.
     *
     * @return String[] - always <b>null</b>
     */
    public String[] getQueryStringConstants() {
        return null;
    }


}
