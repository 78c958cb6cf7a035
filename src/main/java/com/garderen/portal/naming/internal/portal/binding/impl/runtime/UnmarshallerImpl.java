package com.garderen.portal.naming.internal.portal.binding.impl.runtime;

import java.io.IOException;

import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.UnmarshallerHandler;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.bind.helpers.AbstractUnmarshallerImpl;
import javax.xml.bind.helpers.DefaultValidationEventHandler;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Unmarshals documents of one grammar by driving its generated unmarshallers with SAX events.
 * The validating flag is kept; whether or not it is set, the generated state machines reject
 * elements out of order, unknown elements and missing required attributes, and those errors end
 * the unmarshalling.
 */
public class UnmarshallerImpl extends AbstractUnmarshallerImpl
{
    private final GrammarInfo grammarInfo;

    public UnmarshallerImpl( GrammarInfo grammarInfo ) {
        this.grammarInfo = grammarInfo;
    }

    public UnmarshallerHandler getUnmarshallerHandler() {
        return new SAXUnmarshallerHandlerImpl(this, grammarInfo);
    }

    protected Object unmarshal( XMLReader reader, InputSource source ) throws JAXBException {
        SAXUnmarshallerHandlerImpl handler = new SAXUnmarshallerHandlerImpl(this, grammarInfo);
        reader.setContentHandler(handler);
        try {
            reader.parse(source);
        } catch (IOException e) {
            throw new UnmarshalException(e);
        } catch (SAXException e) {
            throw createUnmarshalException(e);
        } catch (RuntimeException e) {
            throw new UnmarshalException(e);
        }
        return handler.getResult();
    }

    public Object unmarshal( Node node ) throws JAXBException {
        SAXUnmarshallerHandlerImpl handler = new SAXUnmarshallerHandlerImpl(this, grammarInfo);
        try {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new SAXResult(handler));
        } catch (Exception e) {
            throw new UnmarshalException(e);
        }
        return handler.getResult();
    }

    /**
     * @return the event handler that was set, or the default one, which stops at the first error
     */
    ValidationEventHandler eventHandler() throws JAXBException {
        ValidationEventHandler handler = getEventHandler();
        return (handler != null) ? handler : new DefaultValidationEventHandler();
    }
}
