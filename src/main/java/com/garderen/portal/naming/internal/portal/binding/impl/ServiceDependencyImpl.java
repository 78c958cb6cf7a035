/*
 * Binds the service-id element of the serviceDefinition namespace onto a DependencyImpl subclass,
 * keeping its text in _ServiceId. Serializing writes the inherited body first and then one
 * service-id element holding the field as text. Attributes and URIs come only from the superclass.
 * Reading goes through the inner Unmarshaller, a state machine tied to this instance. It first
 * hands events to a DependencyImpl unmarshaller for the inherited content, then takes the
 * service-id start tag, its text and its end tag, and after that returns further events to its
 * parent handler.
 */
package com.garderen.portal.naming.internal.portal.binding.impl;

import com.garderen.portal.naming.internal.portal.binding.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallableObject;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallingContext;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallingEventHandler;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.Util;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.ValidatableObject;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.XMLSerializable;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.XMLSerializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ServiceDependencyImpl
    extends com.garderen.portal.naming.internal.portal.binding.impl.DependencyImpl
    implements com.garderen.portal.naming.internal.portal.binding.ServiceDependency, com.sun.xml.bind.JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Set by setServiceId or by eatText1 during unmarshalling, and null until one of them runs;
     * serializeBody writes it as the element text.
     */
    protected String _ServiceId;
    public static final java.lang.Class version = (com.garderen.portal.naming.internal.portal.binding.impl.JAXBVersion.class);
    private static com.sun.msv.grammar.Grammar schemaFragment;
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return com.garderen.portal.naming.internal.portal.binding.ServiceDependency.class;
    }

    public String getServiceId() {
        return _ServiceId;
    }

    public void setServiceId(String value) {
        _ServiceId = value;
    }

    /**
     * Each call builds a new Unmarshaller bound to this instance, so parsed text lands in this
     * object's _ServiceId.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new ServiceDependencyImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // The inherited body goes first, so the inherited content comes before service-id, the
        // same order the Unmarshaller expects when reading it back.
        super.serializeBody(context);
        context.startElement("http://www.portal.garderen.com/naming/serviceDefinition", "service-id");
        // service-id gets no namespace declarations or attributes, so both phases are closed at
        // once and the text follows directly.
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_ServiceId, "ServiceId");
        } catch (Exception _x) {
            // A failed text conversion is passed to Util instead of being thrown here; if that
            // handler returns, the element is still closed below.
            Util.handlePrintConversionException(this, _x, context);
        }
        context.endElement();
    }

    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        super.serializeAttributes(context);
    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        super.serializeURIs(context);
    }

    public java.lang.Class getPrimaryInterface() {
        return com.garderen.portal.naming.internal.portal.binding.ServiceDependency.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is built on the first call and kept in the static field, so later calls
        // reuse it, but each call still returns a new REDocumentDeclaration.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * States: 0 = start, 1 = inherited content done, 2 = inside service-id,
     * 3 = service-id text read, 4 = finished.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-----");
        }

        /**
         * The other constructor runs first, and then state is overwritten so a caller can resume
         * at a given state.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return ServiceDependencyImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            switch(state) {
                case 0 :
                {
                    // In state 0 every event, whatever its name, goes to a fresh DependencyImpl
                    // unmarshaller on this same object, with 1 given as the next state, so
                    // inherited content is read before service-id.
                    spawnHandlerFromEnterElement((((DependencyImpl) ServiceDependencyImpl.this).new Unmarshaller(context)), 1, ___uri, ___local, ___qname, __atts);
                    return ;
                }
                case 1 :
                {
                    // The names are compared with ==, so only the same String instances as these
                    // literals match. Any other start tag in state 1 breaks out to the base class.
                    if ((("service-id" == ___local)&&("http://www.portal.garderen.com/naming/serviceDefinition" == ___uri))) {
                        // Attributes pushed here are popped at the matching end tag in
                        // leaveElement, which keeps the context's attribute stack balanced.
                        context.pushAttributes(__atts, true);
                        state = 2;
                        return ;
                    }
                    break;
                }
                case 4 :
                {
                    // After service-id has closed, the next start tag belongs to the enclosing
                    // content, so the same event is handed back to the parent.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                }
                default :
                {
                    break;
                }
            }
            // Reached for states 1 to 3 when the event does not fit, for example a start tag while
            // inside service-id in state 2.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch(state) {
                case 0 :
                {
                    spawnHandlerFromLeaveElement((((DependencyImpl) ServiceDependencyImpl.this).new Unmarshaller(context)), 1, ___uri, ___local, ___qname);
                    return ;
                }
                case 3 :
                {
                    // Only the service-id end tag after its text moves state 3 to 4. An empty
                    // service-id sends no text event, so its end tag arrives in state 2 and falls
                    // to the base class.
                    if ((("service-id" == ___local)&&("http://www.portal.garderen.com/naming/serviceDefinition" == ___uri))) {
                        context.popAttributes();
                        state = 4;
                        return ;
                    }
                    break;
                }
                case 4 :
                {
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                }
                default :
                {
                    break;
                }
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch(state) {
                case 0 :
                {
                    spawnHandlerFromEnterAttribute((((DependencyImpl) ServiceDependencyImpl.this).new Unmarshaller(context)), 1, ___uri, ___local, ___qname);
                    return ;
                }
                case 4 :
                {
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
                }
                default :
                {
                    // Attributes are never taken in any state other than 0 and 4; they go straight
                    // to the base class.
                    super.enterAttribute(___uri, ___local, ___qname);
                    return ;
                }
            }
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch(state) {
                case 0 :
                {
                    spawnHandlerFromLeaveAttribute((((DependencyImpl) ServiceDependencyImpl.this).new Unmarshaller(context)), 1, ___uri, ___local, ___qname);
                    return ;
                }
                case 4 :
                {
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
                }
                default :
                {
                    super.leaveAttribute(___uri, ___local, ___qname);
                    return ;
                }
            }
        }

        public void handleText(String value)
            throws SAXException
        {
            try {
                // Text in state 1 or 3 hits the default break, and the method returns without
                // doing anything with it.
                switch(state) {
                    case 0 :
                    {
                        spawnHandlerFromText((((DependencyImpl) ServiceDependencyImpl.this).new Unmarshaller(context)), 1, value);
                        return ;
                    }
                    case 2 :
                    {
                        // The whole text becomes _ServiceId as it is, with no trimming, and state
                        // 3 then waits for the end tag.
                        eatText1(value);
                        state = 3;
                        return ;
                    }
                    case 4 :
                    {
                        revertToParentFromText(value);
                        return ;
                    }
                    default :
                    {
                        break;
                    }
                }
            } catch (RuntimeException e) {
                // A RuntimeException from any branch, including the child spawn, goes to
                // handleUnexpectedTextException instead of propagating.
                handleUnexpectedTextException(value, e);
            }
        }

        private void eatText1(String value)
            throws SAXException
        {
            try {
                ServiceDependencyImpl.this._ServiceId = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
