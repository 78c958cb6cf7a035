package com.garderen.portal.naming.internal.portal.binding.impl.runtime;

import com.sun.msv.grammar.Grammar;

import javax.xml.bind.JAXBException;

/**
 * provides static information about the grammar.
 *
 */
public interface GrammarInfo
{
    /**
     * creates an {@link UnmarshallingEventHandler} that handles
     * the specified element.
     *
     * return null if there's no such element.
     */
    UnmarshallingEventHandler createUnmarshaller( String uri, String localName, UnmarshallingContext context );

    /**
     * returns the class representing the root element.
     * @return null
     *          if no such root element.
     */
    Class getRootElement( String uri, String localName );

    /**
     * gets the interested probing points of this grammar.
     *
     * @return null if not interested in any probing points.
     */
    String[] getProbePoints();

    /**
     * returns true if the given UIR can be recognized as an element inside
     * the model group. If this method finds 'uri'&gt;&gt;'local' is an element, it
     * assumes that it always successfully creates a new unmarshaller with
     * createChildUnmarshaller.
     */
    boolean recognize( String uri, String local );

    /**
     * finds the default implementation for one of the interface.
     * <p>
     * This method is static in the sense that it reports the information
     * already collected from XML Schema.
     * So multiple part of a program can find the same implementation class from
     * the interface type.
     */
    Class getDefaultImplementation( Class interfaceType );


    /**
     * returns the grammar object that describes this class.
     * @throws JAXBException
     *      The grammar is generated on demand, so if the grammar could
     *      be lazily loaded and if the lazy loading failes, this method
     *      throws an exception.
     */
    Grammar getGrammar() throws JAXBException;

    /**
     * casts the given object to XMLSerializable.
     *
     * Either because of the simpleContent extension or the use of typesubstitution,
     * a object may not implement XMLSerializable directly, and this method is used
     * to bridge the gap.
     *
     * @return null
     *      if the cast is not possible.
     */
    XMLSerializable castToXMLSerializable( Object o );

    /**
     * similar to {@link #castToXMLSerializable} but for validation.
     */
    ValidatableObject castToValidatableObject( Object o );
}
