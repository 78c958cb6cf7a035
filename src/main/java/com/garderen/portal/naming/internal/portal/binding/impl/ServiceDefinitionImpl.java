/*
 * Binds the service-definition XML element to an object whose data lives in a wrapped
 * ServiceDefinitionType value object, and each property accessor delegates to that object.
 * serializeBody writes the start tag, then has the value object write its namespace URIs,
 * attributes and body, closing each phase before the next. The inner Unmarshaller opens the
 * element, then hands the service-id child to a fresh ServiceDefinitionTypeImpl handler that
 * replaces the value object. Once the closing tag is seen, it gives control back to its parent.
 * createRawValidator builds a grammar on first use and keeps it in a static field shared by all
 * instances.
 */
package com.garderen.portal.naming.internal.portal.binding.impl;

import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;
import com.garderen.portal.naming.internal.portal.binding.ServiceDefinition;
import com.garderen.portal.naming.internal.portal.binding.ServiceDefinitionType;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallableObject;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallingContext;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallingEventHandler;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.ValidatableObject;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.XMLSerializable;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.XMLSerializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ServiceDefinitionImpl implements ServiceDefinition, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Holds all property values. The constructor starts it as an empty ServiceDefinitionTypeImpl
     * so the delegating accessors work before unmarshalling. After setValueObject(null), every
     * delegating accessor throws NullPointerException.
     */
    protected ServiceDefinitionType _ValueObject;
    public final static java.lang.Class version = (com.garderen.portal.naming.internal.portal.binding.impl.JAXBVersion.class);

    public ServiceDefinitionImpl() {
        _ValueObject = new ServiceDefinitionTypeImpl();
    }

    /**
     * These namespace and local-name strings also appear literally in serializeBody and in the
     * Unmarshaller comparisons, so renaming the element means changing every copy.
     */
    public String ____jaxb_ri____getNamespaceURI() {
        return "http://www.portal.garderen.com/naming/serviceDefinition";
    }

    public String ____jaxb_ri____getLocalName() {
        return "service-definition";
    }

    public ServiceDefinitionType getValueObject() {
        return _ValueObject;
    }

    public void setValueObject(ServiceDefinitionType _ValueObject) {
        this._ValueObject = _ValueObject;
    }

    /**
     * Each accessor below reads or writes the current value object, so replacing that object
     * through setValueObject or during unmarshalling changes what these return.
     */
    public com.garderen.portal.naming.internal.portal.binding.Dependencies getDependencies() {
        return _ValueObject.getDependencies();
    }

    public void setDependencies(com.garderen.portal.naming.internal.portal.binding.Dependencies value) {
        _ValueObject.setDependencies(value);
    }

    public java.lang.String getServiceId() {
        return _ValueObject.getServiceId();
    }

    public void setServiceId(java.lang.String value) {
        _ValueObject.setServiceId(value);
    }

    public java.lang.String getServiceType() {
        return _ValueObject.getServiceType();
    }

    public void setServiceType(java.lang.String value) {
        _ValueObject.setServiceType(value);
    }

    public java.lang.String getServiceClass() {
        return _ValueObject.getServiceClass();
    }

    public void setServiceClass(java.lang.String value) {
        _ValueObject.setServiceClass(value);
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new ServiceDefinitionImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        context.startElement("http://www.portal.garderen.com/naming/serviceDefinition", "service-definition");
        // Order matters: URIs must be collected before endNamespaceDecls, attributes before
        // endAttributes, and only then the body. Each cast throws ClassCastException if the value
        // object does not implement JAXBObject.
        context.childAsURIs(((JAXBObject) _ValueObject), "ValueObject");
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _ValueObject), "ValueObject");
        context.endAttributes();
        context.childAsBody(((JAXBObject) _ValueObject), "ValueObject");
        context.endElement();
    }

    /**
     * Adds nothing here, because this element's namespace declarations and attributes are written
     * from the value object inside serializeBody after startElement.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {

    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {

    }

    public java.lang.Class getPrimaryInterface() {
        return (com.garderen.portal.naming.internal.portal.binding.ServiceDefinition.class);
    }

    public DocumentDeclaration createRawValidator() {
        // Only the first call deserializes. Later calls reuse the cached grammar and wrap it in a
        // new declaration each time.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((
                ""));
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }
    private static com.sun.msv.grammar.Grammar schemaFragment;
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (com.garderen.portal.naming.internal.portal.binding.ServiceDefinition.class);
    }

    // States: 0 = before the element, 1 = inside it, 2 = content read, 3 = element closed
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {

        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Starts at a given state instead of the one set by the single-argument constructor, so
         * parsing can resume partway through the element.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            this.state = startState;
        }

        /**
         * The enclosing instance is the object this handler fills.
         */
        public Object owner() {
            return ServiceDefinitionImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            // Names are compared with ==, so a match needs the exact String instances of these
            // literals; an equal but distinct string falls through to super.enterElement.
            switch (state) {
                case  0 :
                    if (("service-definition" == ___local)&&("http://www.portal.garderen.com/naming/serviceDefinition" == ___uri)) {
                        // The attributes pushed here stay on the context until popAttributes when
                        // the matching closing tag arrives in state 2.
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    break;
                case  1 :
                    if (("service-id" == ___local)&&("http://www.portal.garderen.com/naming/serviceDefinition" == ___uri)) {
                        // For <service-definition><service-id>…, the start of service-id in state
                        // 1 creates a child handler that reads the content into a new
                        // ServiceDefinitionTypeImpl, which replaces the default value object. The
                        // 2 passed in is the state this handler is left in when the child
                        // finishes. Any other child element in state 1 goes to super.enterElement.
                        ServiceDefinitionImpl.this._ValueObject = ((ServiceDefinitionTypeImpl) spawnChildFromEnterElement((ServiceDefinitionTypeImpl.class), 2, ___uri, ___local, ___qname, __atts));
                        return ;
                    }
                    break;
                case  3 :
                    // In state 3 the element is already closed, so any further event belongs to
                    // the enclosing handler and is passed back to it.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                default:
                    break;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  2 :
                    // Only the matching closing tag completes the element, and popping here
                    // balances the push made on entry.
                    if (("service-definition" == ___local)&&("http://www.portal.garderen.com/naming/serviceDefinition" == ___uri)) {
                        context.popAttributes();
                        state = 3;
                        return ;
                    }
                    break;
                case  3 :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                default:
                    break;
            }
            // Events matched by no case above are left to the base class.
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            // Attribute events are forwarded to the parent only after the element has closed; in
            // every other state the base class handles them.
            switch (state) {
                case  3 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
                default:
                    super.enterAttribute(___uri, ___local, ___qname);
                    return ;
            }
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
                default:
                    super.leaveAttribute(___uri, ___local, ___qname);
                    return ;
            }
        }

        public void handleText(String value)
            throws SAXException
        {
            // Text in states 0, 1 and 2 is dropped without effect. A RuntimeException raised while
            // passing text back to the parent goes to handleUnexpectedTextException.
            try {
                switch (state) {
                    case  3 :
                        revertToParentFromText(value);
                        return ;
                    default:
                        break;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }
    }

}
