package com.garderen.portal.naming.internal.portal.binding.impl.runtime;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.helpers.PrintConversionEventImpl;
import javax.xml.bind.helpers.ValidationEventLocatorImpl;

import org.xml.sax.SAXException;

/**
 * a collection of utility methods called from generated code.
 *
 */
public class Util {
    /**
     * Exceptions from a print conversion are reported to the serializer instead of being thrown,
     * unless they are already SAXExceptions.
     */
    public static void handlePrintConversionException(Object caller, Exception e, XMLSerializer serializer)
        throws SAXException {
        if (e instanceof SAXException) {
            // so that by throwing SAXException in print(String), the app can stop marshalling.
            throw (SAXException) e;
        }

        // Any other exception becomes an ERROR print-conversion event located at caller.
        ValidationEvent ve = new PrintConversionEventImpl(ValidationEvent.ERROR, e.getMessage(),
                                                          new ValidationEventLocatorImpl(caller));
        serializer.reportError(ve);
    }
}
