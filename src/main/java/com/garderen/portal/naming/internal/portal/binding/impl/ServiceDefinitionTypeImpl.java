/*
 * Converts one service-definition XML element to and from an object with three string fields and
 * an optional Dependencies child. Reading is done by the inner Unmarshaller, a numbered state
 * machine that takes service-id, service-class and service-type in that fixed order, then
 * optionally a dependencies element. It writes each text value straight into the enclosing
 * object's fields. Writing goes the other way through serializeBody, which emits the same three
 * elements in the same order and then the dependencies element when one is set. createRawValidator
 * supplies a grammar for validation, built once and shared by all instances.
 */
package com.garderen.portal.naming.internal.portal.binding.impl;

import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.validator.SchemaDeserializer;
import com.garderen.portal.naming.internal.portal.binding.Dependencies;
import com.garderen.portal.naming.internal.portal.binding.ServiceDefinitionType;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallableObject;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallingContext;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallingEventHandler;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.Util;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.ValidatableObject;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.XMLSerializable;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.XMLSerializer;

import javax.xml.bind.DatatypeConverter;
import javax.xml.namespace.QName;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Plain value holder plus the hooks the binding runtime calls: createUnmarshaller for reading, the
 * three serialize methods for writing, and createRawValidator for checking. The fields are
 * protected so the inner Unmarshaller and subclasses can assign them directly.
 */
public class ServiceDefinitionTypeImpl implements ServiceDefinitionType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Set only when the input carries a dependencies element with a destroy or init attribute, or
     * through the setter; null means serializeBody writes no dependencies element at all.
     */
    protected Dependencies _Dependencies;
    /**
     * Each of these three holds the raw element text exactly as read, with no trimming or
     * conversion.
     */
    protected java.lang.String _ServiceId;
    protected java.lang.String _ServiceType;
    protected java.lang.String _ServiceClass;
    /**
     * Exposes the JAXBVersion class as a constant; nothing else in this class reads it.
     */
    public final static java.lang.Class version = (com.garderen.portal.naming.internal.portal.binding.impl.JAXBVersion.class);

    /**
     * Returns the same interface class that getPrimaryInterface returns.
     */
    private final static Class PRIMARY_INTERFACE_CLASS() {
        return com.garderen.portal.naming.internal.portal.binding.ServiceDefinitionType.class;
    }

    public Dependencies getDependencies() {
        return (_Dependencies);
    }

    /**
     * No check is made here; passing null drops the dependencies element on the next
     * serialization.
     */
    public void setDependencies(Dependencies value) {
        _Dependencies = value;
    }

    public java.lang.String getServiceId() {
        return (_ServiceId);
    }

    public void setServiceId(java.lang.String value) {
        _ServiceId = value;
    }

    public java.lang.String getServiceType() {
        return (_ServiceType);
    }

    public void setServiceType(java.lang.String value) {
        _ServiceType = value;
    }

    public java.lang.String getServiceClass() {
        return (_ServiceClass);
    }

    public void setServiceClass(java.lang.String value) {
        _ServiceClass = value;
    }

    /**
     * Each call returns a fresh state machine bound to this instance, so parsed values land in
     * this object's fields.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new ServiceDefinitionTypeImpl.Unmarshaller(context);
    }

    /**
     * State machine reading service-id, service-class, service-type and the
     * optional dependencies element in that order.
     */
    public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl
    {

        /**
         * Starts the machine in the base class's initial state, from which state 0 expects
         * service-id.
         */
        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----------------");
        }

        /**
         * Delegates to the public constructor first so the base setup runs, then overwrites the
         * state, letting a caller resume partway through the sequence.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * The runtime uses this to learn which object the events are filling, here the enclosing
         * ServiceDefinitionTypeImpl.
         */
        public Object owner() {
            return (ServiceDefinitionTypeImpl.this);
        }

        /**
         * Accepts only the start tag expected in the current state; any other tag in most states
         * falls to super.enterElement.
         */
        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, Attributes __atts)
            throws SAXException
        {
            int idx;
            // The loop exists so a case can change state and continue, re-running the switch for
            // the same event instead of returning.
            while (true) {
                switch (state) {
                    case  0:
                        // Names are compared with ==, by reference, so a match needs the context
                        // to pass the very same String instances as these literals, not merely
                        // equal text.
                        if ((("service-id" == ___local)&&("http://www.portal.garderen.com/naming/serviceDefinition" == ___uri))) {
                            context.pushAttributes(__atts, true);
                            state = 1;
                            return;
                        }
                        break;
                    case  3:
                        if ((("service-class" == ___local)&&("http://www.portal.garderen.com/naming/serviceDefinition" == ___uri))) {
                            context.pushAttributes(__atts, true);
                            state = 4;
                            return;
                        }
                        break;
                    case  6:
                        if ((("service-type" == ___local)&&("http://www.portal.garderen.com/naming/serviceDefinition" == ___uri))) {
                            context.pushAttributes(__atts, true);
                            state = 7;
                            return;
                        }
                        break;
                    // After service-type the dependencies element is optional: if the next start
                    // tag is anything else, the machine moves to the end state and replays the
                    // same event there.
                    case  9:
                        if ((("dependencies" == ___local)&&("http://www.portal.garderen.com/naming/serviceDefinition" == ___uri))) {
                            context.pushAttributes(__atts, false);
                            state = 10;
                            return;
                        }
                        // Example: after service-id, service-class and service-type have run
                        // states 0 to 9, a sibling tag here moves to 15 and is handed to the
                        // parent.
                        state = 15;
                        continue;
                    // Inside the dependencies start tag, a pending destroy, init or xsi:type
                    // attribute is consumed first. The element event is then re-sent to whatever
                    // handler the context now reports as current, which may be the spawned
                    // Dependencies child.
                    case  10:
                        idx = context.getAttribute("", "destroy");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return;
                        }
                        idx = context.getAttribute("", "init");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return;
                        }
                        idx = context.getAttribute("http://www.w3.org/2001/XMLSchema-instance", "type");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return;
                        }
                        break;
                    // Same as state 10 except xsi:type is no longer checked, because states 11 and
                    // 12 have already passed over it.
                    case  13:
                        idx = context.getAttribute("", "destroy");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return;
                        }
                        idx = context.getAttribute("", "init");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return;
                        }
                        break;
                    // End state: every event from here on is given back to the parent handler,
                    // because this object is complete.
                    case  15:
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return;
                    default:
                        break;
                }
                // Reached by break in any state with no match; the base class decides how an
                // unexpected element is treated.
                super.enterElement(___uri, ___local, ___qname, __atts);
                return;
            }
        }

        /**
         * Mirrors enterElement for end tags: each closing tag of a text element pops the
         * attributes pushed at its start and moves to the next start-tag state.
         */
        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws SAXException
        {
            int idx;
            while (true) {
                switch (state) {
                    // Closing service-id moves to 3, closing service-class to 6, and closing
                    // service-type to 9, where dependencies may start.
                    case  2:
                        if ((("service-id" == ___local)&&("http://www.portal.garderen.com/naming/serviceDefinition" == ___uri))) {
                            context.popAttributes();
                            state = 3;
                            return;
                        }
                        break;
                    case  5:
                        if ((("service-class" == ___local)&&("http://www.portal.garderen.com/naming/serviceDefinition" == ___uri))) {
                            context.popAttributes();
                            state = 6;
                            return;
                        }
                        break;
                    case  8:
                        if ((("service-type" == ___local)&&("http://www.portal.garderen.com/naming/serviceDefinition" == ___uri))) {
                            context.popAttributes();
                            state = 9;
                            return;
                        }
                        break;
                    // An end tag right after service-type means no dependencies element follows,
                    // so the parent's end tag is replayed in the end state.
                    case  9:
                        state = 15;
                        continue;
                    // If the dependencies element ends while its attributes are still pending,
                    // consuming one and forwarding the end tag lets the current handler close it.
                    case  10:
                        idx = context.getAttribute("", "destroy");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return;
                        }
                        idx = context.getAttribute("", "init");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return;
                        }
                        idx = context.getAttribute("http://www.w3.org/2001/XMLSchema-instance", "type");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return;
                        }
                        break;
                    case  13:
                        idx = context.getAttribute("", "destroy");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return;
                        }
                        idx = context.getAttribute("", "init");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return;
                        }
                        break;
                    // Control comes back here from the Dependencies child, which was spawned with
                    // 14 as its return state; closing dependencies pops its attributes and
                    // finishes.
                    case  14:
                        if ((("dependencies" == ___local)&&("http://www.portal.garderen.com/naming/serviceDefinition" == ___uri))) {
                            context.popAttributes();
                            state = 15;
                            return;
                        }
                        break;
                    // Hands the end tag to the parent so it can close its own element.
                    case  15:
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return;
                    default:
                        break;
                }
                super.leaveElement(___uri, ___local, ___qname);
                return;
            }
        }

        /**
         * Attribute events arrive inside the dependencies start tag. This is where the
         * Dependencies child object is created.
         */
        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws SAXException
        {
            while (true) {
                switch (state) {
                    // An attribute seen after service-type cannot belong to a dependencies element
                    // here, so it is replayed in the end state and goes to the parent.
                    case  9:
                        state = 15;
                        continue;
                    case  10:
                        if ((("destroy" == ___local)&&("" == ___uri))) {
                            // A destroy or init attribute spawns a DependenciesImpl child that
                            // takes over the events and returns with state 14; the returned object
                            // is stored right away.
                            _Dependencies = (DependenciesImpl) spawnChildFromEnterAttribute((DependenciesImpl.class), 14, ___uri, ___local, ___qname);
                            return;
                        }
                        if ((("init" == ___local)&&("" == ___uri))) {
                            _Dependencies = (DependenciesImpl) spawnChildFromEnterAttribute((DependenciesImpl.class), 14, ___uri, ___local, ___qname);
                            return;
                        }
                        // xsi:type is not passed to the child; states 11 and 12 step over its
                        // value and its end, then state 13 waits for destroy or init.
                        if ((("type" == ___local)&&("http://www.w3.org/2001/XMLSchema-instance" == ___uri))) {
                            state = 11;
                            return;
                        }
                        break;
                    // After xsi:type only destroy or init can start the child; a second xsi:type
                    // falls to the base class.
                    case  13:
                        if ((("destroy" == ___local)&&("" == ___uri))) {
                            _Dependencies = (DependenciesImpl) spawnChildFromEnterAttribute((DependenciesImpl.class), 14, ___uri, ___local, ___qname);
                            return;
                        }
                        if ((("init" == ___local)&&("" == ___uri))) {
                            _Dependencies = (DependenciesImpl) spawnChildFromEnterAttribute((DependenciesImpl.class), 14, ___uri, ___local, ___qname);
                            return;
                        }
                        break;
                    // Passes the attribute event up to the parent handler.
                    case  15:
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return;
                    default:
                        break;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                return;
            }
        }

        /**
         * Closes attributes the same way: pending ones in states 10 and 13 are consumed and the
         * event forwarded, and state 12 finishes the xsi:type attribute.
         */
        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws SAXException
        {
            int idx;
            while (true) {
                switch (state) {
                    case  9:
                        state = 15;
                        continue;
                    case  10:
                        idx = context.getAttribute("", "destroy");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return;
                        }
                        idx = context.getAttribute("", "init");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return;
                        }
                        idx = context.getAttribute("http://www.w3.org/2001/XMLSchema-instance", "type");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return;
                        }
                        break;
                    // The xsi:type value was already skipped in state 11; closing the attribute
                    // moves on to wait for destroy or init.
                    case  12:
                        if ((("type" == ___local)&&("http://www.w3.org/2001/XMLSchema-instance" == ___uri))) {
                            state = 13;
                            return;
                        }
                        break;
                    case  13:
                        idx = context.getAttribute("", "destroy");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return;
                        }
                        idx = context.getAttribute("", "init");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return;
                        }
                        break;
                    case  15:
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return;
                    default:
                        break;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                return;
            }
        }

        /**
         * Text is the value of whichever element or attribute the state says is open; a
         * RuntimeException while handling it goes to handleUnexpectedTextException.
         */
        public void handleText(java.lang.String __value)
            throws SAXException
        {
            try {
                int idx;
                while (true) {
                    switch (state) {
                        // States 1, 4 and 7 are the bodies of service-id, service-class and
                        // service-type; each stores the text and moves to the state that waits for
                        // the closing tag.
                        case  1:
                            eatText3(__value);
                            state = 2;
                            return;
                        case  4:
                            eatText1(__value);
                            state = 5;
                            return;
                        case  7:
                            eatText2(__value);
                            state = 8;
                            return;
                        // Text after service-type means the optional dependencies element is
                        // absent, so the text goes to the parent through the end state.
                        case  9:
                            state = 15;
                            continue;
                        // Text inside the dependencies start tag goes to the current handler after
                        // a pending attribute is consumed. With none pending it is dropped by
                        // returning.
                        case  10:
                            idx = context.getAttribute("", "destroy");
                            if (idx >= 0) {
                                context.consumeAttribute(idx);
                                context.getCurrentHandler().text(__value);
                                return;
                            }
                            idx = context.getAttribute("", "init");
                            if (idx >= 0) {
                                context.consumeAttribute(idx);
                                context.getCurrentHandler().text(__value);
                                return;
                            }
                            idx = context.getAttribute("http://www.w3.org/2001/XMLSchema-instance", "type");
                            if (idx >= 0) {
                                context.consumeAttribute(idx);
                                context.getCurrentHandler().text(__value);
                                return;
                            }
                            return;
                        // This text is the xsi:type value; it is not stored, only moves the state
                        // to 12 so the attribute's end is expected.
                        case  11:
                            state = 12;
                            return;
                        case  13:
                            idx = context.getAttribute("", "destroy");
                            if (idx >= 0) {
                                context.consumeAttribute(idx);
                                context.getCurrentHandler().text(__value);
                                return;
                            }
                            idx = context.getAttribute("", "init");
                            if (idx >= 0) {
                                context.consumeAttribute(idx);
                                context.getCurrentHandler().text(__value);
                                return;
                            }
                            return;
                        case  15:
                            revertToParentFromText(__value);
                            return;
                        // Text in any other state, such as whitespace between elements, is ignored
                        // rather than reported.
                        default:
                            return;
                    }
                }
            } catch (java.lang.RuntimeException e) {
                // Routes the failure, with the offending text, to the base class's handler for
                // unexpected text.
                handleUnexpectedTextException(__value, e);
            }
        }

        /**
         * Stores service-class text as is; the catch sends any failure to
         * handleParseConversionException.
         */
        private void eatText1(java.lang.String value)
            throws SAXException
        {
            try {
                _ServiceClass = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Stores service-type text as is, with the same error routing as eatText1.
         */
        private void eatText2(java.lang.String value)
            throws SAXException
        {
            try {
                _ServiceType = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Stores service-id text as is, with the same error routing as eatText1.
         */
        private void eatText3(java.lang.String value)
            throws SAXException
        {
            try {
                _ServiceId = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

    }

    /**
     * Writes child elements in the same order the Unmarshaller expects, service-id then
     * service-class then service-type, so output can be read back. Each element is opened, closed
     * for namespace declarations and attributes, then given its text.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // endNamespaceDecls and endAttributes must follow startElement even when there is nothing
        // to declare, before any text is written.
        context.startElement("http://www.portal.garderen.com/naming/serviceDefinition", "service-id");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            // A conversion failure is reported through Util.handlePrintConversionException with
            // this object and the context, and the element is still closed afterwards.
            context.text(_ServiceId, "ServiceId");
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("http://www.portal.garderen.com/naming/serviceDefinition", "service-class");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_ServiceClass, "ServiceClass");
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("http://www.portal.garderen.com/naming/serviceDefinition", "service-type");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_ServiceType, "ServiceType");
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        // The dependencies element is written only when a value is set, matching the optional
        // element that state 9 accepts.
        if (_Dependencies != null) {
            context.startElement("http://www.portal.garderen.com/naming/serviceDefinition", "dependencies");
            if (_Dependencies instanceof Dependencies) {
                // The child's namespace URIs are declared while the start tag is still open.
                context.childAsURIs(((JAXBObject) _Dependencies), "Dependencies");
            } else {
                if (_Dependencies instanceof Dependencies) {
                    context.getNamespaceContext().declareNamespace("http://www.w3.org/2001/XMLSchema-instance", null, true);
                    context.childAsURIs(((JAXBObject) _Dependencies), "Dependencies");
                } else {
                    throw new SAXException("type mismatch error");
                }
            }
            // The serializer needs three passes over the child in order: its namespace URIs, then
            // its attributes, then its body. Each pass is separated by endNamespaceDecls or
            // endAttributes.
            context.endNamespaceDecls();
            if (_Dependencies instanceof Dependencies) {
                // Writes the child's destroy and init attributes onto the dependencies start tag,
                // which the Unmarshaller reads back in states 10 and 13.
                context.childAsAttributes(((JAXBObject) _Dependencies), "Dependencies");
            } else {
                if (_Dependencies instanceof Dependencies) {
                    context.startAttribute("http://www.w3.org/2001/XMLSchema-instance", "type");
                    context.text(DatatypeConverter.printQName(new QName("http://www.portal.garderen.com/naming/serviceDefinition", "dependencies"), context.getNamespaceContext()), null);
                    context.endAttribute();
                    context.childAsAttributes(((JAXBObject) _Dependencies), "Dependencies");
                } else {
                    throw new SAXException("type mismatch error");
                }
            }
            // Attributes are closed before the child's body so nested content goes inside the
            // element.
            context.endAttributes();
            if (_Dependencies instanceof Dependencies) {
                // The child writes its own nested content; endElement then closes dependencies.
                context.childAsBody(((JAXBObject) _Dependencies), "Dependencies");
            } else {
                if (_Dependencies instanceof Dependencies) {
                    context.childAsBody(((JAXBObject) _Dependencies), "Dependencies");
                } else {
                    throw new SAXException("type mismatch error");
                }
            }
            context.endElement();
        }
    }

    /**
     * Writes nothing: this type has no attributes of its own, and all its data goes out as child
     * elements in serializeBody.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * Writes nothing: no namespace URIs need declaring beyond those serializeBody declares as it
     * writes each element.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * Lets the runtime map this implementation back to the ServiceDefinitionType interface it
     * implements.
     */
    public Class getPrimaryInterface() {
        return (com.garderen.portal.naming.internal.portal.binding.ServiceDefinitionType.class);
    }

    /**
     * The grammar is built on the first call and cached; each call still returns a new
     * REDocumentDeclaration around the shared grammar.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize((""));
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Static, so one grammar is shared by every instance once createRawValidator has built it; it
     * stays null until then.
     */
    private static Grammar schemaFragment;

}
