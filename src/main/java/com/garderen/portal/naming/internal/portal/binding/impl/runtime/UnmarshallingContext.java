package com.garderen.portal.naming.internal.portal.binding.impl.runtime;

import javax.xml.bind.ValidationEvent;
import javax.xml.namespace.NamespaceContext;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * What the generated unmarshallers see of the unmarshalling in progress: the attributes of the
 * open elements, the stack of handlers, and the prefix mappings in scope.
 */
public interface UnmarshallingContext extends NamespaceContext
{
    /**
     * Opens a frame holding the attributes of an element that was just entered.
     *
     * @param collectText
     *      true if the text inside this element is its value and is handed to the current
     *      handler when the element ends.
     */
    void pushAttributes( Attributes atts, boolean collectText );

    /**
     * Closes the frame opened by the matching pushAttributes.
     */
    void popAttributes();

    /**
     * @return the index of the attribute in the innermost frame, or -1 if it is absent or
     *      was already consumed or eaten.
     */
    int getAttribute( String uri, String local );

    /**
     * Marks the attribute as used and replays it to the current handler as
     * enterAttribute, text and leaveAttribute.
     */
    void consumeAttribute( int idx ) throws SAXException;

    /**
     * Marks the attribute as used and returns its value without any event.
     */
    String eatAttribute( int idx ) throws SAXException;

    /**
     * Makes the handler the current one. When it is popped, the handler below it gets
     * leaveChild(memento).
     */
    void pushContentHandler( UnmarshallingEventHandler handler, int memento );

    void popContentHandler() throws SAXException;

    UnmarshallingEventHandler getCurrentHandler();

    /**
     * Reports an event to the unmarshaller's event handler.
     *
     * @throws SAXException if unmarshalling must stop: the event handler said so, or
     *      canRecover is false.
     */
    void handleEvent( ValidationEvent event, boolean canRecover ) throws SAXException;

    /**
     * @return where in the document the parser is, or null if the parser does not tell.
     */
    Locator getLocator();
}
