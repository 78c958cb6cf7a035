package com.garderen.portal.naming.internal.portal.binding.impl;

import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallingContext;

public class Table {


    private final static java.util.Map table0;
    private final static java.util.Map rtable0;
    static java.lang.Class serviceDependencyImplClass;
    static java.lang.Class dependencyImplClass;
    static java.lang.Class reverseServiceDependencyImplClass;
    static java.lang.Class unboundServiceDependencyImplClass;
    static java.lang.Class boundServiceDependencyImplClass;

    static {
        table0 = new java.util.HashMap();
        rtable0 = new java.util.HashMap();
        add0(new javax.xml.namespace.QName("http://www.portal.garderen.com/naming/serviceDefinition", "service-dependency"), (serviceDependencyImplClass == null)? (serviceDependencyImplClass = classForName("com.garderen.portal.naming.internal.portal.binding.impl.ServiceDependencyImpl")): serviceDependencyImplClass);
        add0(new javax.xml.namespace.QName("http://www.portal.garderen.com/naming/serviceDefinition", "dependency"), (dependencyImplClass == null)? (dependencyImplClass = classForName("com.garderen.portal.naming.internal.portal.binding.impl.DependencyImpl")): dependencyImplClass);
        add0(new javax.xml.namespace.QName("http://www.portal.garderen.com/naming/serviceDefinition", "reverse-service-dependency"), (reverseServiceDependencyImplClass == null)? (reverseServiceDependencyImplClass = classForName("com.garderen.portal.naming.internal.portal.binding.impl.ReverseServiceDependencyImpl")): reverseServiceDependencyImplClass);
        add0(new javax.xml.namespace.QName("http://www.portal.garderen.com/naming/serviceDefinition", "unbound-service-dependency"), (unboundServiceDependencyImplClass == null)? (unboundServiceDependencyImplClass = classForName("com.garderen.portal.naming.internal.portal.binding.impl.UnboundServiceDependencyImpl")): unboundServiceDependencyImplClass);
        add0(new javax.xml.namespace.QName("http://www.portal.garderen.com/naming/serviceDefinition", "bound-service-dependency"), (boundServiceDependencyImplClass == null)? (boundServiceDependencyImplClass = classForName("com.garderen.portal.naming.internal.portal.binding.impl.BoundServiceDependencyImpl")): boundServiceDependencyImplClass);
    }

    private static void add0(Object elementName, Object type) {
        table0 .put(elementName, type);
        rtable0 .put(type, elementName);
    }

    public final static java.lang.Class lookup0(String uri, UnmarshallingContext context) {
        uri = com.sun.xml.bind.WhiteSpaceProcessor.collapse(com.sun.xml.bind.WhiteSpaceProcessor.collapse(uri));
        return ((Class) table0 .get(javax.xml.bind.DatatypeConverter.parseQName(uri, context)));
    }

    public final static javax.xml.namespace.QName reverseLookup0(Object o) {
        return ((javax.xml.namespace.QName) rtable0 .get(com.sun.xml.bind.ProxyGroup.blindWrap(o, (validatableObjectClass == null)? (validatableObjectClass = classForName("com.garderen.portal.naming.internal.portal.binding.impl.runtime.ValidatableObject")): validatableObjectClass, null).getClass()));
    }
    static java.lang.Class validatableObjectClass;

    static java.lang.Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
