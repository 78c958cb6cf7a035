/*
 * Maps element QNames of the serviceDefinition namespace to their implementation classes and back,
 * with both maps filled once by the static initializer through add0. lookup0 turns a textual QName
 * into a class, and reverseLookup0 turns an object into its element name.
 */
package com.garderen.portal.naming.internal.portal.binding.impl;

import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallingContext;

public class Table {


    private final static java.util.Map table0;
    private final static java.util.Map rtable0;

    static {
        table0 = new java.util.HashMap();
        rtable0 = new java.util.HashMap();
        add0(new javax.xml.namespace.QName("http://www.portal.garderen.com/naming/serviceDefinition", "service-dependency"), ServiceDependencyImpl.class);
        add0(new javax.xml.namespace.QName("http://www.portal.garderen.com/naming/serviceDefinition", "dependency"), DependencyImpl.class);
        add0(new javax.xml.namespace.QName("http://www.portal.garderen.com/naming/serviceDefinition", "reverse-service-dependency"), ReverseServiceDependencyImpl.class);
        add0(new javax.xml.namespace.QName("http://www.portal.garderen.com/naming/serviceDefinition", "unbound-service-dependency"), UnboundServiceDependencyImpl.class);
        add0(new javax.xml.namespace.QName("http://www.portal.garderen.com/naming/serviceDefinition", "bound-service-dependency"), BoundServiceDependencyImpl.class);
    }

    private static void add0(Object elementName, Object type) {
        // Each call writes both directions, so the two maps stay inverse; a repeated key would
        // overwrite the earlier entry.
        table0 .put(elementName, type);
        rtable0 .put(type, elementName);
    }

    public final static java.lang.Class lookup0(String uri, UnmarshallingContext context) {
        // Whitespace is collapsed, then parseQName resolves the prefix against the context's
        // namespace bindings. A prefix bound to the serviceDefinition namespace with local part
        // dependency yields DependencyImpl.class, and an unregistered name yields null.
        uri = com.sun.xml.bind.WhiteSpaceProcessor.collapse(com.sun.xml.bind.WhiteSpaceProcessor.collapse(uri));
        return ((Class) table0 .get(javax.xml.bind.DatatypeConverter.parseQName(uri, context)));
    }

    public final static javax.xml.namespace.QName reverseLookup0(Object o) {
        // The key is the runtime class after ProxyGroup.blindWrap, so an object whose class is not
        // one of the five registered yields null.
        return ((javax.xml.namespace.QName) rtable0 .get(com.sun.xml.bind.ProxyGroup.blindWrap(o, com.garderen.portal.naming.internal.portal.binding.impl.runtime.ValidatableObject.class, null).getClass()));
    }
}
