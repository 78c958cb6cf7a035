package com.garderen.portal.naming.internal.portal.binding.impl.runtime;

import javax.xml.bind.UnmarshallerHandler;
import javax.xml.bind.ValidationEvent;

import org.xml.sax.SAXException;

/**
 *
 * {@link javax.xml.bind.UnmarshallerHandler} extended with SAX's
 * {@link org.xml.sax.ErrorHandler} so that we can properly report
 * any error the unmarshaller finds at the post-validation stage.
 *
 */
public interface SAXUnmarshallerHandler extends UnmarshallerHandler {
    /**
     * Reports a validation event found after parsing; canRecover marks whether the event is
     * recoverable, and a SAXException stops the caller.
     */
    void handleEvent(ValidationEvent ve, boolean canRecover) throws SAXException;
}
