package com.garderen.webservices.toolkit.util;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.ser.BaseDeserializerFactory;

/**
 * Creates a SafeStringDeserializer.
 */
public class SafeStringDeserializerFactory extends BaseDeserializerFactory {

    /**
     * Initialize a SafeStringDeserializerFactory on a Class and QName.
     */
    public SafeStringDeserializerFactory(Class javaType, QName xmlType) {
	super(SafeStringDeserializer.class, xmlType, javaType);
    }

}
