package com.garderen.portal.naming.internal.portal.binding.impl.runtime;

import com.sun.msv.grammar.Grammar;

import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

/**
 * The grammar of one generated package, as its ObjectFactory describes it: the root elements and
 * the implementation class of each content interface.
 */
public class GrammarInfoImpl implements GrammarInfo
{
    /** root element QName to content interface */
    private final Map rootTagMap;

    /** content interface to the name of its implementation class */
    private final Map defaultImplementations;

    /** the ObjectFactory, whose loader loads the implementation classes */
    private final Class objectFactoryClass;

    /**
     * The maps are kept, not copied, because ObjectFactory fills them after this constructor runs.
     */
    public GrammarInfoImpl( Map rootTagMap, Map defaultImplementations, Class objectFactoryClass ) {
        this.rootTagMap = rootTagMap;
        this.defaultImplementations = defaultImplementations;
        this.objectFactoryClass = objectFactoryClass;
    }

    public UnmarshallingEventHandler createUnmarshaller( String uri, String localName, UnmarshallingContext context ) {
        Class root = getRootElement(uri, localName);
        if (root == null)
            return null;
        try {
            Object o = getDefaultImplementation(root).newInstance();
            return ((UnmarshallableObject) o).createUnmarshaller(context);
        } catch (Exception e) {
            throw new IllegalStateException("Could not create the root object for " + localName + ": " + e);
        }
    }

    public Class getRootElement( String uri, String localName ) {
        return (Class) rootTagMap.get(new QName(uri, localName));
    }

    /**
     * This runtime takes no probing points.
     */
    public String[] getProbePoints() {
        return null;
    }

    public boolean recognize( String uri, String local ) {
        return getRootElement(uri, local) != null;
    }

    public Class getDefaultImplementation( Class interfaceType ) {
        String name = (String) defaultImplementations.get(interfaceType);
        if (name == null)
            return null;
        try {
            return Class.forName(name, true, objectFactoryClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * There is no grammar object: the generated unmarshallers check the structure themselves.
     */
    public Grammar getGrammar() throws JAXBException {
        throw new JAXBException("No grammar is available for " + objectFactoryClass.getName());
    }

    public XMLSerializable castToXMLSerializable( Object o ) {
        return (o instanceof XMLSerializable) ? (XMLSerializable) o : null;
    }

    public ValidatableObject castToValidatableObject( Object o ) {
        return (o instanceof ValidatableObject) ? (ValidatableObject) o : null;
    }
}
