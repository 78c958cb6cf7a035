package com.garderen.webservices.toolkit.util;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.ser.BaseSerializerFactory;

/**
 * Constructs a SafeStringSerializer factory for a given java class and qname.
 */
public class SafeStringSerializerFactory extends BaseSerializerFactory {
	
    /**
     * Initialize a SafeStringSerializerFactory on a Class and QName.
     */
    public SafeStringSerializerFactory(Class javaType, QName xmlType) {
		super(SafeStringSerializer.class, xmlType, javaType);
    }

}
