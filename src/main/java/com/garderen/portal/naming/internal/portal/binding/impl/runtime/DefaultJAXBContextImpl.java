/*
 * Builds a JAXBContext on one generated package's GrammarInfo, which it reads by reflection from
 * the public static grammarInfo field of that package's ObjectFactory. createUnmarshaller wraps
 * that grammar in an UnmarshallerImpl. newInstance uses the same grammar to map a content
 * interface to its implementation class. Marshaller and validator creation throw JAXBException,
 * and property access throws PropertyException for every name.
 */
package com.garderen.portal.naming.internal.portal.binding.impl.runtime;

import com.sun.xml.bind.DatatypeConverterImpl;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;

/**
 * The JAXBContext of a generated package. JAXBContext.newInstance reaches it through the
 * package's jaxb.properties and com.sun.xml.bind.ContextFactory_1_0_1. It unmarshals only.
 */
public class DefaultJAXBContextImpl extends JAXBContext
{
    static {
        // the generated code parses QNames through DatatypeConverter
        DatatypeConverter.setDatatypeConverter(DatatypeConverterImpl.theInstance);
    }

    /**
     * Shared by every unmarshaller this context creates.
     */
    private final GrammarInfo grammarInfo;

    /**
     * Takes the grammar from the static grammarInfo field of the package's ObjectFactory.
     */
    public DefaultJAXBContextImpl( String contextPath, ClassLoader classLoader ) throws JAXBException {
        this(loadGrammarInfo(contextPath, classLoader));
    }

    public DefaultJAXBContextImpl( GrammarInfo grammarInfo ) {
        this.grammarInfo = grammarInfo;
    }

    private static GrammarInfo loadGrammarInfo( String contextPath, ClassLoader classLoader ) throws JAXBException {
        try {
            // Passing true as the second argument to forName initialises ObjectFactory, so its
            // static initialisers have run before the field is read.
            Class objectFactory = Class.forName(contextPath + ".ObjectFactory", true, classLoader);
            // get(null) reads a static field. A missing class or field, or a field of the wrong
            // type, ends in the catch below as a JAXBException.
            return (GrammarInfo) objectFactory.getField("grammarInfo").get(null);
        } catch (Exception e) {
            throw new JAXBException("No generated ObjectFactory in " + contextPath, e);
        }
    }

    public GrammarInfo getGrammarInfo() {
        return grammarInfo;
    }

    public Unmarshaller createUnmarshaller() throws JAXBException {
        return new UnmarshallerImpl(grammarInfo);
    }

    public Marshaller createMarshaller() throws JAXBException {
        throw new JAXBException("This runtime does not marshal");
    }

    public Validator createValidator() throws JAXBException {
        throw new JAXBException("This runtime has no grammar to validate against");
    }

    /**
     * Creates an instance of the implementation class of a content interface.
     */
    public Object newInstance( Class javaContentInterface ) throws JAXBException {
        // Null means the interface has no entry in the grammar's implementation map.
        Class impl = grammarInfo.getDefaultImplementation(javaContentInterface);
        if (impl == null)
            throw new JAXBException(javaContentInterface.getName() + " is not a content interface of this context");
        try {
            // Needs a public no-arg constructor on the implementation class; any failure is
            // wrapped with its cause.
            return impl.newInstance();
        } catch (Exception e) {
            throw new JAXBException("Could not create " + impl.getName(), e);
        }
    }

    /**
     * The context has no properties.
     */
    public Object getProperty( String name ) throws PropertyException {
        // Every name is refused, since the context keeps no settings.
        throw new PropertyException(name);
    }

    public void setProperty( String name, Object value ) throws PropertyException {
        throw new PropertyException(name, value);
    }
}
