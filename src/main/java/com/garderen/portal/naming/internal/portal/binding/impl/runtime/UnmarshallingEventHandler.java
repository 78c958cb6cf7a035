package com.garderen.portal.naming.internal.portal.binding.impl.runtime;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles SAX events on behalf of a object.
 *
 * <p>
 * An object can be in one of the following phases:
 *  <ol>
 *   <li> pre-attribute
 *   <li> attribute      (transitioned by {@link #enterAttribute}/{@link #leaveAttribute})
 *   <li> pre-element
 *   <li> element        (transitioned by {@link #enterElement}/{@link #leaveElement})
 *   <li> pre-attribute
 *   <li> attribute
 *   <li> pre-element
 *   <li> ...
 *  </ol>
 *
 * <p>
 */
public interface UnmarshallingEventHandler
{
    /**
     * returns a object that this handler fills.
     */
    Object owner();


    // event delegation

    void enterElement( String nsUri, String localName, String qName, Attributes a ) throws SAXException;    // wrap up all pre-attribute

    /**
     * Closes the element opened by the matching enterElement, so calls must nest the way the
     * document's tags do.
     */
    void leaveElement( String nsUri, String localName, String qName ) throws SAXException;

    /**
     * Delivers character data for the current element or attribute.
     */
    void text( String value ) throws SAXException;

    /**
     * Attribute calls bracket the attribute's text, following the phase order described above.
     */
    void enterAttribute( String nsUri, String local, String qName ) throws SAXException;

    void leaveAttribute( String nsUri, String local, String qName ) throws SAXException;

    /**
     * notifies that the child unmarshaller is done.
     *
     * The data associated to the child unmarshaller is done when the state of the
     * root data structure is transitioned to 'newState'.
     * @param newState
     *      The next state. Will be non-negative.
     */
    void leaveChild( int newState ) throws SAXException;
}
