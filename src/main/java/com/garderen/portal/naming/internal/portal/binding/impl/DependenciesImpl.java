/*
 * Binds one XML element holding a required init attribute, an optional destroy attribute and a
 * repeatable dependency child element to a Java object, in both directions. Writing out goes
 * through an XMLSerializer in phases: serializeURIs, then serializeAttributes for this element's
 * own attributes, then serializeBody for each dependency child. Reading in goes through the inner
 * Unmarshaller, a state machine driven by parser events that writes straight into the outer
 * object's three fields and hands each dependency child to a spawned child handler.
 * createRawValidator supplies a schema grammar that is built once and kept in a static field.
 */
package com.garderen.portal.naming.internal.portal.binding.impl;

import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.ProxyGroup;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.util.ProxyListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;
import com.garderen.portal.naming.internal.portal.binding.Dependencies;
import com.garderen.portal.naming.internal.portal.binding.Dependency;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallableObject;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallingContext;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallingEventHandler;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.Util;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.ValidatableObject;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.XMLSerializable;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.XMLSerializer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DependenciesImpl implements Dependencies, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Live list of dependency children; getDependency hands this same object out, so callers
     * change the children by editing it in place.
     */
    protected ListImpl _Dependency;
    /**
     * Value of the init attribute; serializeAttributes writes it even when it is null.
     */
    protected String _Init;
    /**
     * Value of the optional destroy attribute; null means the attribute is left out when writing.
     */
    protected String _Destroy;
    public static final Class version = (com.garderen.portal.naming.internal.portal.binding.impl.JAXBVersion.class);
    /**
     * Grammar shared by every instance, filled in on the first createRawValidator call and reused
     * after that.
     */
    private static Grammar schemaFragment;
    private final static Class PRIMARY_INTERFACE_CLASS() {
        return Dependencies.class;
    }

    public DependenciesImpl() {
        super();
        // Starts with an empty list, so a new object serializes with no dependency elements and
        // the Unmarshaller can add children without a null check.
        _Dependency = new ListImpl(new ArrayList());
    }

    public List getDependency() {
        return _Dependency;
    }

    public String getInit() {
        return _Init;
    }

    public void setInit(String value) {
        _Init = value;
    }

    public String getDestroy() {
        return _Destroy;
    }

    public void setDestroy(String value) {
        _Destroy = value;
    }

    /**
     * Each call returns a fresh handler tied to this instance, so an unmarshal fills the object
     * that created the handler.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new DependenciesImpl.Unmarshaller(context);
    }

    /**
     * Emits one dependency element per list entry, in list order, driving the serializer through
     * its fixed phases for each element: namespace declarations, endNamespaceDecls, attributes,
     * endAttributes, body, endElement. Moving a call into another phase would put output where the
     * serializer no longer accepts it.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = ((ProxyListImpl) _Dependency).size();
        do {
            // An empty list ends the loop before any element is written.
            if (idx == len) {
                break;
            }
            {
                context.startElement("http://www.portal.garderen.com/naming/serviceDefinition", "dependency");
                // idx1 and idx2 are copies of idx, so the namespace, attribute and body passes all
                // read the same entry; only the idx++ in the body call moves on to the next entry.
                int idx1 = idx;
                // A child whose primary interface is a subtype rather than Dependency itself needs
                // an xsi:type, so the xsi namespace and the namespace of the child's type name are
                // declared here, before endNamespaceDecls closes the declaration phase.
                if (((ValidatableObject) ProxyGroup.blindWrap(((ProxyListImpl) _Dependency).get(idx1), ValidatableObject.class, null)).getPrimaryInterface()!= Dependency.class) {
                    context.getNamespaceContext().declareNamespace("http://www.w3.org/2001/XMLSchema-instance", null, false);
                    context.getNamespaceContext().declareNamespace(Table.reverseLookup0(((ProxyListImpl) _Dependency).get(idx1)).getNamespaceURI(), Table.reverseLookup0(((ProxyListImpl) _Dependency).get(idx1)).getPrefix(), false);
                }
                context.childAsURIs(((JAXBObject) ((ProxyListImpl) _Dependency).get(idx1++)), "Dependency");
                context.endNamespaceDecls();
                int idx2 = idx;
                // Same subtype test as above; the xsi:type attribute is written with the prefix
                // that was just declared, so it must come after the declarations and before
                // endAttributes.
                if (((ValidatableObject) ProxyGroup.blindWrap(((ProxyListImpl) _Dependency).get(idx2), ValidatableObject.class, null)).getPrimaryInterface()!= Dependency.class) {
                    context.startAttribute("http://www.w3.org/2001/XMLSchema-instance", "type");
                    context.text(DatatypeConverter.printQName(Table.reverseLookup0(((ProxyListImpl) _Dependency).get(idx2)), context.getNamespaceContext()), "Dependency");
                    context.endAttribute();
                }
                context.childAsAttributes(((JAXBObject) ((ProxyListImpl) _Dependency).get(idx2++)), "Dependency");
                context.endAttributes();
                context.childAsBody(((JAXBObject) ((ProxyListImpl) _Dependency).get(idx++)), "Dependency");
                context.endElement();
            }
        } while (true);
    }

    /**
     * Writes this element's own attributes: destroy only when set, init every time. A value that
     * fails to print goes to Util.handlePrintConversionException instead of stopping the whole
     * serialization.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = ((ProxyListImpl) _Dependency).size();
        if (_Destroy!= null) {
            context.startAttribute("", "destroy");
            try {
                context.text(_Destroy, "Destroy");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        // Unlike destroy, init has no null guard, so a null _Init still produces an init
        // attribute.
        context.startAttribute("", "init");
        try {
            context.text(_Init, "Init");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
    }

    /**
     * Walks the index from 0 up to the list size without writing anything; namespaces needed by
     * the children are declared per element in serializeBody through childAsURIs.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = ((ProxyListImpl) _Dependency).size();
        do {
            if (idx == len) {
                break;
            }
            idx = (idx + 1);
        } while (true);
    }

    /**
     * Used the same way serializeBody uses a child's getPrimaryInterface: a parent compares it
     * against the declared type to decide whether xsi:type is needed.
     */
    public Class getPrimaryInterface() {
        return Dependencies.class;
    }

    public DocumentDeclaration createRawValidator() {
        // Lazy set-up without synchronization, so two threads that arrive together may each
        // deserialize the grammar, and the later assignment wins.
        if (DependenciesImpl.schemaFragment == null) {
            DependenciesImpl.schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * States: 0 looks for destroy, 1 and 2 are inside a destroy attribute event, 3 looks for init,
     * 4 and 5 are inside an init attribute event, 6 waits for the first dependency, 7 is inside a
     * dependency start tag, 8 waits for its end tag, 9 follows a dependency. Each handler loops
     * with continue so that one event can pass through several states; a state change followed by
     * continue re-dispatches the same event.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----------");
        }

        /**
         * Lets a caller resume parsing at a given state rather than at 0.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return DependenciesImpl.this;
        }

        /**
         * Attributes pushed by the parent are read here through context.getAttribute before the
         * first child element is handled. Trace for destroy="d" init="i" with one dependency
         * child: state 0 eats "d" and moves to 3, state 3 eats "i" and moves to 6, state 6 matches
         * dependency and moves to 7.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            do {
                switch (state) {
                    case  0 :
                        {
                            int idx = context.getAttribute("", "destroy");
                            if (idx >= 0) {
                                String v = context.eatAttribute(idx);
                                eatText3(v);
                                state = 3;
                                continue;
                            } else {
                                // destroy is optional, so its absence still advances to the init
                                // check.
                                state = 3;
                            }
                            continue;
                        }
                    case  7 :
                        {
                            // A dependency with an xsi:type is built as the class that lookup2
                            // resolves, otherwise as DependencyImpl; the 8 passed along matches
                            // the state that handles the closing dependency tag.
                            Class target = lookup2();
                            if (target!= null) {
                                ((ProxyListImpl) DependenciesImpl.this._Dependency).add(((Dependency) spawnChildFromEnterElement(target, 8, ___uri, ___local, ___qname, __atts)));
                            } else {
                                ((ProxyListImpl) DependenciesImpl.this._Dependency).add(((com.garderen.portal.naming.internal.portal.binding.impl.DependencyImpl) spawnChildFromEnterElement(DependencyImpl.class, 8, ___uri, ___local, ___qname, __atts)));
                            }
                            return ;
                        }
                    case  3 :
                        {
                            int idx = context.getAttribute("", "init");
                            if (idx >= 0) {
                                String v = context.eatAttribute(idx);
                                eatText1(v);
                                state = 6;
                                continue;
                            } else {
                                // A missing init attribute drops to super.enterElement instead of
                                // advancing, since init is required.
                                break;
                            }
                        }
                    case  6 :
                        {
                            // The names are compared with ==, so this match depends on the context
                            // passing interned strings; an equal string that is not interned would
                            // not match.
                            if ((("dependency" == ___local)&&("http://www.portal.garderen.com/naming/serviceDefinition" == ___uri))) {
                                context.pushAttributes(__atts, false);
                                state = 7;
                                return ;
                            } else {
                                // A different element after init means zero dependencies; state 9
                                // then hands the event back to the parent.
                                state = 9;
                            }
                            continue;
                        }
                    case  9 :
                        {
                            if ((("dependency" == ___local)&&("http://www.portal.garderen.com/naming/serviceDefinition" == ___uri))) {
                                context.pushAttributes(__atts, false);
                                state = 7;
                                return ;
                            } else {
                                revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                                return ;
                            }
                        }
                }
                super.enterElement(___uri, ___local, ___qname, __atts);
                break;
            } while (true);
        }

        private void eatText1(String value)
            throws SAXException
        {
            try {
                DependenciesImpl.this._Init = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Eats the xsi:type attribute if present so it is not seen again, and returns null when
         * absent, which makes callers fall back to DependencyImpl.
         */
        private Class lookup2()
            throws SAXException
        {
            int idx = context.getAttribute("http://www.w3.org/2001/XMLSchema-instance", "type");
            if (idx >= 0) {
                return Table.lookup0(context.eatAttribute(idx), context);
            } else {
                return null;
            }
        }

        private void eatText3(String value)
            throws SAXException
        {
            try {
                DependenciesImpl.this._Destroy = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * State 7 here covers an empty dependency element: the child is spawned from the end tag
         * itself, and state 8 then sees the same end tag, pops the attributes and moves to 9. In
         * state 9 an end tag belongs to the enclosing element, so control goes back to the parent.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            do {
                switch (state) {
                    case  0 :
                        {
                            int idx = context.getAttribute("", "destroy");
                            if (idx >= 0) {
                                String v = context.eatAttribute(idx);
                                eatText3(v);
                                state = 3;
                                continue;
                            } else {
                                state = 3;
                            }
                            continue;
                        }
                    case  6 :
                        {
                            // An end tag right after init means no dependency children, which is
                            // allowed.
                            state = 9;
                            continue;
                        }
                    case  3 :
                        {
                            int idx = context.getAttribute("", "init");
                            if (idx >= 0) {
                                String v = context.eatAttribute(idx);
                                eatText1(v);
                                state = 6;
                                continue;
                            } else {
                                break;
                            }
                        }
                    case  8 :
                        {
                            if ((("dependency" == ___local)&&("http://www.portal.garderen.com/naming/serviceDefinition" == ___uri))) {
                                context.popAttributes();
                                state = 9;
                                return ;
                            } else {
                                // An end tag for any other element in state 8 falls through to
                                // super.leaveElement.
                                break;
                            }
                        }
                    case  9 :
                        {
                            revertToParentFromLeaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                    case  7 :
                        {
                            Class target = lookup2();
                            if (target!= null) {
                                ((ProxyListImpl) DependenciesImpl.this._Dependency).add(((Dependency) spawnChildFromLeaveElement(target, 8, ___uri, ___local, ___qname)));
                            } else {
                                ((ProxyListImpl) DependenciesImpl.this._Dependency).add(((com.garderen.portal.naming.internal.portal.binding.impl.DependencyImpl) spawnChildFromLeaveElement(DependencyImpl.class, 8, ___uri, ___local, ___qname)));
                            }
                            return ;
                        }
                }
                super.leaveElement(___uri, ___local, ___qname);
                break;
            } while (true);
        }

        /**
         * Handles attributes delivered as separate events instead of through the pushed attribute
         * set; a destroy event leads to state 1 and an init event to state 4, where handleText
         * takes the value.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            do {
                switch (state) {
                    case  0 :
                        {
                            if ((("destroy" == ___local)&&("" == ___uri))) {
                                state = 1;
                                return ;
                            } else {
                                // Any attribute other than destroy in state 0 means destroy was
                                // left out, so the same event is tried again as a possible init.
                                state = 3;
                            }
                            continue;
                        }
                    case  9 :
                        {
                            revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                    case  6 :
                        {
                            state = 9;
                            continue;
                        }
                    case  3 :
                        {
                            if ((("init" == ___local)&&("" == ___uri))) {
                                state = 4;
                                return ;
                            } else {
                                break;
                            }
                        }
                    // Unlike the element and text paths, this branch does not consult xsi:type and
                    // always builds a DependencyImpl.
                    case  7 :
                        {
                            ((ProxyListImpl) DependenciesImpl.this._Dependency).add(((com.garderen.portal.naming.internal.portal.binding.impl.DependencyImpl) spawnChildFromEnterAttribute(DependencyImpl.class, 8, ___uri, ___local, ___qname)));
                            return ;
                        }
                }
                super.enterAttribute(___uri, ___local, ___qname);
                break;
            } while (true);
        }

        /**
         * Closes the attribute events opened in enterAttribute: state 2 (after destroy text) moves
         * to 3, and state 5 (after init text) moves to 6. Any other attribute name in those states
         * falls through to the base class.
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            do {
                switch (state) {
                    case  0 :
                        {
                            int idx = context.getAttribute("", "destroy");
                            if (idx >= 0) {
                                String v = context.eatAttribute(idx);
                                eatText3(v);
                                state = 3;
                                continue;
                            } else {
                                state = 3;
                            }
                            continue;
                        }
                    case  6 :
                        {
                            state = 9;
                            continue;
                        }
                    case  5 :
                        {
                            if ((("init" == ___local)&&("" == ___uri))) {
                                state = 6;
                                return ;
                            } else {
                                break;
                            }
                        }
                    case  9 :
                        {
                            revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                    case  7 :
                        {
                            ((ProxyListImpl) DependenciesImpl.this._Dependency).add(((com.garderen.portal.naming.internal.portal.binding.impl.DependencyImpl) spawnChildFromLeaveAttribute(DependencyImpl.class, 8, ___uri, ___local, ___qname)));
                            return ;
                        }
                    case  2 :
                        {
                            if ((("destroy" == ___local)&&("" == ___uri))) {
                                state = 3;
                                return ;
                            } else {
                                break;
                            }
                        }
                    case  3 :
                        {
                            int idx = context.getAttribute("", "init");
                            if (idx >= 0) {
                                String v = context.eatAttribute(idx);
                                eatText1(v);
                                state = 6;
                                continue;
                            } else {
                                break;
                            }
                        }
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                break;
            } while (true);
        }

        /**
         * Text in states 1 and 4 is the value of a destroy or init attribute event. Text in state
         * 7 is the content of a dependency element and starts a child. In states with no case,
         * such as 2, 5 or 8, text is ignored.
         */
        public void handleText(String value)
            throws SAXException
        {
            try {
                do {
                    switch (state) {
                        case  1 :
                            {
                                eatText3(value);
                                state = 2;
                                return ;
                            }
                        case  9 :
                            {
                                revertToParentFromText(value);
                                return ;
                            }
                        case  6 :
                            {
                                state = 9;
                                continue;
                            }
                        case  3 :
                            {
                                int idx = context.getAttribute("", "init");
                                if (idx >= 0) {
                                    String v = context.eatAttribute(idx);
                                    eatText1(v);
                                    state = 6;
                                    continue;
                                } else {
                                    // A missing init attribute here just returns, where the
                                    // element and attribute handlers fall through to the base
                                    // class instead.
                                    return ;
                                }
                            }
                        case  0 :
                            {
                                int idx = context.getAttribute("", "destroy");
                                if (idx >= 0) {
                                    String v = context.eatAttribute(idx);
                                    eatText3(v);
                                    state = 3;
                                    continue;
                                } else {
                                    state = 3;
                                }
                                continue;
                            }
                        case  7 :
                            {
                                Class target = lookup2();
                                if (target!= null) {
                                    ((ProxyListImpl) DependenciesImpl.this._Dependency).add(((Dependency) spawnChildFromText(target, 8, value)));
                                } else {
                                    ((ProxyListImpl) DependenciesImpl.this._Dependency).add(((com.garderen.portal.naming.internal.portal.binding.impl.DependencyImpl) spawnChildFromText(DependencyImpl.class, 8, value)));
                                }
                                return ;
                            }
                        case  4 :
                            {
                                eatText1(value);
                                state = 5;
                                return ;
                            }
                    }
                    return ;
                } while (true);
            } catch (RuntimeException e) {
                // Any RuntimeException thrown while handling text, including one from a spawned
                // child, goes to handleUnexpectedTextException with the offending text.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
