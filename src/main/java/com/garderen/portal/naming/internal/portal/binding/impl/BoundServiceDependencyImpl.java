/*
 * Holds a service dependency that adds one string property to what ServiceDependencyImpl carries,
 * and maps it to and from XML through the binding runtime. On output, serializeAttributes writes
 * the value as an unqualified "property" attribute and then lets the superclass add its own
 * attributes, while body and namespace output pass to the superclass unchanged. On input, the
 * inner Unmarshaller reads the attribute, stores it in _Property, then spawns the superclass
 * handler for the remaining content and returns to its parent once that child finishes. Validation
 * deserializes a grammar once per class and wraps it in a new declaration on each call.
 */
package com.garderen.portal.naming.internal.portal.binding.impl;

import com.garderen.portal.naming.internal.portal.binding.BoundServiceDependency;

public class BoundServiceDependencyImpl extends com.garderen.portal.naming.internal.portal.binding.impl.ServiceDependencyImpl implements com.garderen.portal.naming.internal.portal.binding.BoundServiceDependency, com.sun.xml.bind.JAXBObject, com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallableObject, com.garderen.portal.naming.internal.portal.binding.impl.runtime.XMLSerializable, com.garderen.portal.naming.internal.portal.binding.impl.runtime.ValidatableObject {


    /**
     * Value of the "property" attribute; null until it is set or unmarshalled, and written as it
     * stands by serializeAttributes.
     */
    protected String _Property;
    /**
     * Refers to the runtime version marker class and holds no per-object state.
     */
    public final static java.lang.Class version = (com.garderen.portal.naming.internal.portal.binding.impl.JAXBVersion.class);

    /**
     * Shared by all instances and filled on the first createRawValidator call, then reused by
     * later calls.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;

    /**
     * Returns the same interface as getPrimaryInterface, but as a private static method it needs
     * no instance.
     */
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (BoundServiceDependency.class);
    }

    /**
     * Gets the value of the property property.
     *
     * @return possible object is {@link String}
     */
    public String getProperty() {
        return _Property;
    }

    /**
     * Sets the value of the property property.
     *
     * @param value allowed object is {@link String}
     */
    public void setProperty(String value) {
        _Property = value;
    }

    /**
     * Each call returns a new handler in state 0, bound to this object through the inner class, so
     * unmarshalled values go into this instance's fields.
     */
    public com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallingEventHandler createUnmarshaller(com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallingContext context) {
        return new BoundServiceDependencyImpl.Unmarshaller(context);
    }

    /**
     * Adds no content of its own; the element body comes entirely from the superclass.
     */
    public void serializeBody(com.garderen.portal.naming.internal.portal.binding.impl.runtime.XMLSerializer context)
            throws org.xml.sax.SAXException {
        super.serializeBody(context);
    }

    /**
     * Opens the attribute, writes the value, closes it, and only then calls the superclass, so
     * "property" is written before any inherited attributes. If text conversion throws, the error
     * goes to Util.handlePrintConversionException and endAttribute still runs, so the start and
     * end calls stay paired.
     */
    public void serializeAttributes(com.garderen.portal.naming.internal.portal.binding.impl.runtime.XMLSerializer context)
            throws org.xml.sax.SAXException {
        context.startAttribute("", "property");
        try {
            context.text(_Property, "Property");
        } catch (Exception e) {
            com.garderen.portal.naming.internal.portal.binding.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        super.serializeAttributes(context);
    }

    /**
     * Declares no namespace URIs beyond those of the superclass.
     */
    public void serializeURIs(com.garderen.portal.naming.internal.portal.binding.impl.runtime.XMLSerializer context)
            throws org.xml.sax.SAXException {
        super.serializeURIs(context);
    }

    public java.lang.Class getPrimaryInterface() {
        return (BoundServiceDependency.class);
    }

    /**
     * Each call returns a new REDocumentDeclaration over the cached grammar, so validators share
     * the grammar but not their matching state.
     */
    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize(
                    ("")
            );
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * Reads the "property" attribute first (state 0 to 3), then hands the
     * remaining events to a child handler (state 3) and finally returns
     * control to the parent handler (state 4).
     */
    public class Unmarshaller  extends com.garderen.portal.naming.internal.portal.binding.impl.runtime.AbstractUnmarshallingEventHandlerImpl {


        public Unmarshaller(com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallingContext context) {
            // The handler starts in state 0, the int default, waiting for the property attribute.
            super(context, "-----");
        }

        /**
         * Lets a caller resume partway, for example at state 3 to skip the attribute step; the
         * delegated constructor runs first, so this assignment replaces its starting state.
         */
        protected Unmarshaller(com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public java.lang.Object owner() {
            // Tells the runtime which object this handler fills in, namely the enclosing instance.
            return BoundServiceDependencyImpl.this;
        }

        public void enterElement(final java.lang.String ___uri, final java.lang.String ___local, final java.lang.String ___qname, final org.xml.sax.Attributes __atts)
                throws org.xml.sax.SAXException {
            // In state 0 the attribute can already be on the context's attribute list for the
            // current element instead of arriving as separate attribute events; if so it is eaten
            // from there, the state moves to 3, and the element is handed on.
            switch (state) {
                case (0) :
                    int idx_3 = context.getAttribute("", "property");
                    if (idx_3 >= 0) {
                        final java.lang.String value_2 = context.eatAttribute(idx_3);
                        eatText1(value_2);
                        state = 3;
                        // Both branches spawn the same superclass handler with return state 4, so
                        // any element reaching this point is delegated, whether or not it is
                        // service-id.
                        if ("service-id" == ___local && "http://www.portal.garderen.com/naming/serviceDefinition" == ___uri) {
                            // When the child handler finishes, control returns here in state 4,
                            // and the next event then reverts to the parent.
                            spawnHandlerFromEnterElement((((ServiceDependencyImpl) BoundServiceDependencyImpl.this).new Unmarshaller(context)), 4, ___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        spawnHandlerFromEnterElement((((ServiceDependencyImpl) BoundServiceDependencyImpl.this).new Unmarshaller(context)), 4, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    // Without the attribute, state 0 accepts no element here, and the event falls
                    // through to the superclass.
                    break;
                case (3) :
                    if ("service-id" == ___local && "http://www.portal.garderen.com/naming/serviceDefinition" == ___uri) {
                        spawnHandlerFromEnterElement((((ServiceDependencyImpl) BoundServiceDependencyImpl.this).new Unmarshaller(context)), 4, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    spawnHandlerFromEnterElement((((ServiceDependencyImpl) BoundServiceDependencyImpl.this).new Unmarshaller(context)), 4, ___uri, ___local, ___qname, __atts);
                    return ;
                // State 4 is reached only after the child handler has returned; the event is
                // passed up so the parent handler can continue with the enclosing element.
                case (4) :
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        /**
         * Stores the raw string without conversion; the catch sends any failure to
         * handleParseConversionException.
         */
        private void eatText1(final java.lang.String value)
                throws org.xml.sax.SAXException {
            try {
                _Property = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        public void leaveElement(final java.lang.String ___uri, final java.lang.String ___local, final java.lang.String ___qname)
                throws org.xml.sax.SAXException {
            // Uses the same eat-then-delegate step as enterElement, so an element that closes at
            // once still has its attribute read before the superclass handler receives the leave
            // event.
            switch (state) {
                case (0) :
                    int idx_5 = context.getAttribute("", "property");
                    if (idx_5 >= 0) {
                        final java.lang.String value_4 = context.eatAttribute(idx_5);
                        eatText1(value_4);
                        state = 3;
                        spawnHandlerFromLeaveElement((((ServiceDependencyImpl) BoundServiceDependencyImpl.this).new Unmarshaller(context)), 4, ___uri, ___local, ___qname);
                        return ;
                    }
                    break;
                case (3) :
                    spawnHandlerFromLeaveElement((((ServiceDependencyImpl) BoundServiceDependencyImpl.this).new Unmarshaller(context)), 4, ___uri, ___local, ___qname);
                    return ;
                case (4) :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        /**
         * Separate attribute events drive states 1 and 2: enterAttribute for an unqualified
         * "property" moves 0 to 1, handleText stores the value and moves 1 to 2, and
         * leaveAttribute moves 2 to 3.
         */
        public void enterAttribute(final java.lang.String ___uri, final java.lang.String ___local, final java.lang.String ___qname)
                throws org.xml.sax.SAXException {
            switch (state) {
                case (0) :
                    // Matches the local name only with an empty namespace URI; any other attribute
                    // in state 0 goes to the superclass.
                    if ("property" == ___local && "" == ___uri) {
                        state = 1;
                        return ;
                    }
                    break;
                case (3) :
                    spawnHandlerFromEnterAttribute((((ServiceDependencyImpl) BoundServiceDependencyImpl.this).new Unmarshaller(context)), 4, ___uri, ___local, ___qname);
                    return ;
                case (4) :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(final java.lang.String ___uri, final java.lang.String ___local, final java.lang.String ___qname)
                throws org.xml.sax.SAXException {
            switch (state) {
                case (0) :
                    int idx_7 = context.getAttribute("", "property");
                    if (idx_7 >= 0) {
                        final java.lang.String value_6 = context.eatAttribute(idx_7);
                        eatText1(value_6);
                        state = 3;
                        spawnHandlerFromLeaveAttribute((((ServiceDependencyImpl) BoundServiceDependencyImpl.this).new Unmarshaller(context)), 4, ___uri, ___local, ___qname);
                        return ;
                    }
                    break;
                // Closes the property attribute opened in enterAttribute; a leave event for any
                // other attribute in this state falls through to the superclass.
                case (2) :
                    if ("property" == ___local && "" == ___uri) {
                        state = 3;
                        return ;
                    }
                    break;
                case (3) :
                    spawnHandlerFromLeaveAttribute((((ServiceDependencyImpl) BoundServiceDependencyImpl.this).new Unmarshaller(context)), 4, ___uri, ___local, ___qname);
                    return ;
                case (4) :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * Wraps the dispatch so that a RuntimeException raised while handling text goes to
         * handleUnexpectedTextException together with that text.
         */
        public void handleText(final java.lang.String value)
                throws org.xml.sax.SAXException {
            try {
                switch (state) {
                    case (0) :
                        // Once the attribute is eaten, the method calls itself again with the same
                        // text in state 3, so the text reaches the child handler instead of being
                        // dropped.
                        int idx_9 = context.getAttribute("", "property");
                        if (idx_9 >= 0) {
                            final java.lang.String value_8 = context.eatAttribute(idx_9);
                            eatText1(value_8);
                            state = 3;
                            handleText(value);
                            return ;
                        }
                        break;
                    case (1) :
                        // This is the text of the property attribute itself, received between
                        // enterAttribute and leaveAttribute.
                        eatText1(value);
                        state = 2;
                        return ;
                    case (3) :
                        // Text after the attribute belongs to the superclass content, so a child
                        // handler is spawned to receive it.
                        spawnHandlerFromText((((ServiceDependencyImpl) BoundServiceDependencyImpl.this).new Unmarshaller(context)), 4, value);
                        return ;
                    case (4) :
                        revertToParentFromText(value);
                        return ;
                }
            } catch (java.lang.RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
