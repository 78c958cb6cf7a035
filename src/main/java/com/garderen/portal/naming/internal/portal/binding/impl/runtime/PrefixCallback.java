package com.garderen.portal.naming.internal.portal.binding.impl.runtime;

import org.xml.sax.SAXException;

/**
 * A callback from a utility class to the main serializer to
 * declare namespace prefixes.
 */
public interface PrefixCallback {
    /**
     * Lets a helper ask the serializer to bind nsUri, with preferredPrefix as a hint.
     */
    void onPrefixMapping(String nsUri, String preferredPrefix) throws SAXException;
}
