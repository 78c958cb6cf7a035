/*
 * Maps an XML element onto a ServiceDependencyImpl subtype that adds no content of its own.
 * Serialization forwards wholly to the superclass. The inner Unmarshaller is a two-state handler:
 * on its first SAX event it hands parsing to the superclass's unmarshaller for this same object,
 * and once that returns it passes control back to its parent. Validation uses a schema grammar
 * that is deserialized on first use and cached in a static field.
 */
package com.garderen.portal.naming.internal.portal.binding.impl;

import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.validator.SchemaDeserializer;
import com.garderen.portal.naming.internal.portal.binding.UnboundServiceDependency;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallableObject;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallingContext;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallingEventHandler;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.ValidatableObject;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.XMLSerializable;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.XMLSerializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UnboundServiceDependencyImpl extends com.garderen.portal.naming.internal.portal.binding.impl.ServiceDependencyImpl implements UnboundServiceDependency, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    public final static Class version = (com.garderen.portal.naming.internal.portal.binding.impl.JAXBVersion.class);
    /**
     * Shared by every instance; null until createRawValidator first runs, then reused.
     */
    private static Grammar schemaFragment;

    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return UnboundServiceDependency.class;
    }

    /**
     * Each call builds a fresh handler tied to this instance, so values parsed by it and by the
     * handlers it spawns land in this object.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new UnboundServiceDependencyImpl.Unmarshaller(context);
    }

    /**
     * All three serialize methods only forward to ServiceDependencyImpl, so the output is exactly
     * the superclass's body, attributes and namespace URIs.
     */
    public void serializeBody(XMLSerializer context) throws SAXException {
        super.serializeBody(context);
    }

    public void serializeAttributes(XMLSerializer context) throws SAXException {
        super.serializeAttributes(context);
    }

    public void serializeURIs(XMLSerializer context) throws SAXException {
        super.serializeURIs(context);
    }

    @Override
    public Class getPrimaryInterface() {
        return UnboundServiceDependency.class;
    }

    /**
     * Deserializes the grammar only while schemaFragment is null, then wraps the cached grammar in
     * a new REDocumentDeclaration on every call.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize((
                ""));
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Two states drive every event method. State 0 spawns the superclass handler and resumes in
     * state 1 when it returns. State 1 reverts to the parent handler. Any other state is left to
     * the base class.
     */
    public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "--");
        }

        @SuppressWarnings("unused")
        protected Unmarshaller(UnmarshallingContext context, int state) {
            this(context);
            this.state = state;
        }

        /**
         * Names the enclosing object as the target that parsed data belongs to.
         */
        public Object owner() {
            return UnboundServiceDependencyImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            // The == tests compare references, so they match only identical string instances.
            // Either way the same ServiceDependencyImpl handler is spawned with return state 1, so
            // the service-id check does not change the outcome.
            switch (state) {
                case  0 :
                    if (("service-id" == ___local)&&("http://www.portal.garderen.com/naming/serviceDefinition" == ___uri)) {
                        spawnHandlerFromEnterElement((((ServiceDependencyImpl) UnboundServiceDependencyImpl.this).new Unmarshaller(context)), 1, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    spawnHandlerFromEnterElement((((ServiceDependencyImpl) UnboundServiceDependencyImpl.this).new Unmarshaller(context)), 1, ___uri, ___local, ___qname, __atts);
                    return ;
                // The superclass handler has finished, so the element falls through to
                // revertToParentFromEnterElement and goes back to the enclosing handler.
                case  1 :
                    break;
                // States other than 0 and 1 are handled by AbstractUnmarshallingEventHandlerImpl.
                default:
                    super.enterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
            revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            // Same pattern as enterElement: state 0 delegates to the superclass handler, and state
            // 1 falls through and hands the event back to the parent.
            switch (state) {
                case  1 :
                    break;
                case  0 :
                    spawnHandlerFromLeaveElement((((ServiceDependencyImpl) UnboundServiceDependencyImpl.this).new Unmarshaller(context)), 1, ___uri, ___local, ___qname);
                    return ;
                default:
                    super.leaveElement(___uri, ___local, ___qname);
                    return ;
            }
            revertToParentFromLeaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            // An attribute seen in state 0 also starts the superclass handler, so attribute-first
            // content is parsed by it as well.
            switch (state) {
                case  1 :
                    break;
                case  0 :
                    spawnHandlerFromEnterAttribute((((ServiceDependencyImpl) UnboundServiceDependencyImpl.this).new Unmarshaller(context)), 1, ___uri, ___local, ___qname);
                    return ;
                default:
                    super.enterAttribute(___uri, ___local, ___qname);
                    return ;
            }
            revertToParentFromEnterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  1 :
                    break;
                case  0 :
                    spawnHandlerFromLeaveAttribute((((ServiceDependencyImpl) UnboundServiceDependencyImpl.this).new Unmarshaller(context)), 1, ___uri, ___local, ___qname);
                    return ;
                default:
                    super.leaveAttribute(___uri, ___local, ___qname);
                    return ;
            }
            revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(String value)
            throws SAXException
        {
            // Text in state 0 spawns the delegate and in state 1 returns to the parent; in any
            // other state it is dropped. A RuntimeException raised on either path is passed to
            // handleUnexpectedTextException together with the text.
            try {
                switch (state) {
                    case  0 :
                        spawnHandlerFromText((((ServiceDependencyImpl) UnboundServiceDependencyImpl.this).new Unmarshaller(context)), 1, value);
                        return ;
                    case  1 :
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
