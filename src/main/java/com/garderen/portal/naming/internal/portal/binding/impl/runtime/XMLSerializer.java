package com.garderen.portal.naming.internal.portal.binding.impl.runtime;

import com.sun.xml.bind.JAXBObject;

import javax.xml.bind.ValidationEvent;

import org.xml.sax.SAXException;

/**
 * Receives the content of generated objects as they write themselves out. Nothing in this
 * project marshals, so nothing implements it; the generated serialize methods are written
 * against it.
 */
public interface XMLSerializer
{
    void reportError( ValidationEvent event ) throws SAXException;

    void startElement( String uri, String local ) throws SAXException;

    void endNamespaceDecls() throws SAXException;

    void endAttributes() throws SAXException;

    void endElement() throws SAXException;

    void text( String text, String fieldName ) throws SAXException;

    void startAttribute( String uri, String local ) throws SAXException;

    void endAttribute() throws SAXException;

    NamespaceContext2 getNamespaceContext();

    void childAsBody( JAXBObject o, String fieldName ) throws SAXException;

    void childAsAttributes( JAXBObject o, String fieldName ) throws SAXException;

    void childAsURIs( JAXBObject o, String fieldName ) throws SAXException;
}
