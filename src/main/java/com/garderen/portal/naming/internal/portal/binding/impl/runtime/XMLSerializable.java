/*
 * Declares how a bound object writes its namespace URIs, attributes and body to an XMLSerializer;
 * each callback may throw SAXException.
 */
package com.garderen.portal.naming.internal.portal.binding.impl.runtime;

import org.xml.sax.SAXException;

/**
 * Interface implemented by generated classes.
 */
public interface XMLSerializable {
    void serializeBody(XMLSerializer target) throws SAXException;

    void serializeAttributes(XMLSerializer target) throws SAXException;

    void serializeURIs(XMLSerializer target) throws SAXException;
}
