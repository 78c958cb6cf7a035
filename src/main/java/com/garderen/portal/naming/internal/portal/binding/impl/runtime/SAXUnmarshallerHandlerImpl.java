/*
 * Feeds the SAX events of one parse to a stack of generated event handlers, and also serves as the
 * context those handlers call back into. startDocument clears all state. The first startElement
 * asks the grammar for a root handler and records its owner as the result, and every later event
 * goes to the handler on top of the stack. Handlers push attribute frames and further handlers
 * through the context methods. Text is gathered only while the innermost frame asks for it and is
 * flushed before each child start tag and each end tag, and prefix mappings live in a
 * NamespaceSupport whose contexts open and close with the elements.
 */
package com.garderen.portal.naming.internal.portal.binding.impl.runtime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.helpers.ValidationEventImpl;
import javax.xml.bind.helpers.ValidationEventLocatorImpl;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.NamespaceSupport;

/**
 * Turns SAX events into the events of the generated unmarshallers and keeps what they ask
 * the context for. Element and attribute names are interned, because the generated code compares
 * them with ==.
 */
class SAXUnmarshallerHandlerImpl implements SAXUnmarshallerHandler, UnmarshallingContext
{
    private final UnmarshallerImpl parent;

    private final GrammarInfo grammarInfo;

    /**
     * Stays null when the parser never supplies a locator; eventLocator then builds an empty
     * location.
     */
    private Locator locator;

    /**
     * Set from the root handler's owner at the root start tag; getResult throws while it is still
     * null.
     */
    private Object result;

    /** the current handler is the last one */
    private final List handlers = new ArrayList();

    /** the memento given with each handler, as an Integer */
    private final List mementos = new ArrayList();

    /** the attribute frames of the open elements, innermost last */
    private final List frames = new ArrayList();

    /**
     * Holds the text of the innermost collecting element since the last flush; processText empties
     * it each time it runs.
     */
    private final StringBuffer text = new StringBuffer();

    private final NamespaceSupport namespaces = new NamespaceSupport();

    /** true once startPrefixMapping has opened the context of the coming element */
    private boolean namespaceContextOpen;

    /** the attributes of one element, which of them are used, and whether its text is kept */
    private static class Frame
    {
        final AttributesImpl attributes = new AttributesImpl();
        /**
         * One flag per attribute, at the same index as in attributes; getAttribute skips flagged
         * entries, so each attribute is found at most once.
         */
        boolean[] used;
        boolean collectText;
    }

    SAXUnmarshallerHandlerImpl( UnmarshallerImpl parent, GrammarInfo grammarInfo ) {
        this.parent = parent;
        this.grammarInfo = grammarInfo;
    }

    public Object getResult() throws JAXBException, IllegalStateException {
        if (result == null)
            throw new IllegalStateException("Nothing was unmarshalled");
        return result;
    }

    // SAX events

    public void setDocumentLocator( Locator locator ) {
        this.locator = locator;
    }

    /**
     * Clears every stack and buffer, so a handler reused for another document starts with no
     * result and no leftover handlers, frames, text or namespace contexts.
     */
    public void startDocument() throws SAXException {
        result = null;
        handlers.clear();
        mementos.clear();
        frames.clear();
        text.setLength(0);
        namespaces.reset();
        namespaceContextOpen = false;
    }

    public void endDocument() throws SAXException {
    }

    /**
     * Prefix mappings arrive before the start tag they belong to, so the first one opens that
     * element's context early, and the flag tells startElement not to open a second.
     */
    public void startPrefixMapping( String prefix, String uri ) throws SAXException {
        if (!namespaceContextOpen) {
            namespaces.pushContext();
            namespaceContextOpen = true;
        }
        namespaces.declarePrefix(prefix, uri);
    }

    /**
     * Nothing is undone here: the mappings go away when endElement pops the context they were
     * declared in.
     */
    public void endPrefixMapping( String prefix ) throws SAXException {
    }

    public void startElement( String uri, String local, String qname, Attributes atts ) throws SAXException {
        // Each start tag gets exactly one pushed context, opened either here or by
        // startPrefixMapping, which matches the single pop in endElement.
        if (!namespaceContextOpen)
            namespaces.pushContext();
        namespaceContextOpen = false;
        uri = uri.intern();
        local = local.intern();
        qname = qname.intern();
        // Text that comes before a child is flushed with white-space-only text dropped, such as
        // the indentation between sibling tags.
        processText(true);

        if (handlers.isEmpty()) {
            UnmarshallingEventHandler root = grammarInfo.createUnmarshaller(uri, local, this);
            // handleEvent is called with canRecover false, so it always throws and a null root
            // never reaches the next line.
            if (root == null)
                handleEvent(new ValidationEventImpl(ValidationEvent.FATAL_ERROR,
                    "Unexpected root element {" + uri + "}" + local, eventLocator()), false);
            result = root.owner();
            // Memento 0 is never delivered, because popContentHandler notifies no one once the
            // stack is empty.
            pushContentHandler(root, 0);
        }
        getCurrentHandler().enterElement(uri, local, qname, atts);
    }

    public void endElement( String uri, String local, String qname ) throws SAXException {
        // Remaining text goes out before the handler sees the end tag, even when it is blank or
        // empty.
        processText(false);
        getCurrentHandler().leaveElement(uri.intern(), local.intern(), qname.intern());
        namespaces.popContext();
    }

    public void characters( char[] ch, int start, int length ) throws SAXException {
        // Text outside any frame, or inside a frame that does not collect, is discarded.
        if (!frames.isEmpty() && topFrame().collectText)
            text.append(ch, start, length);
    }

    public void ignorableWhitespace( char[] ch, int start, int length ) throws SAXException {
        // White space the parser calls ignorable is treated as ordinary text, so it reaches
        // collecting elements.
        characters(ch, start, length);
    }

    public void processingInstruction( String target, String data ) throws SAXException {
    }

    public void skippedEntity( String name ) throws SAXException {
    }

    /**
     * Hands the text collected in the innermost element to the current handler. Before a child
     * element, text that is only white space is dropped.
     */
    private void processText( boolean ignorable ) throws SAXException {
        if (!frames.isEmpty() && topFrame().collectText) {
            String value = text.toString();
            if (!ignorable || value.trim().length() > 0)
                getCurrentHandler().text(value);
        }
        // The buffer is emptied whether or not anything was handed on, so text never carries over
        // to the next element.
        text.setLength(0);
    }

    // UnmarshallingContext

    private Frame topFrame() {
        return (Frame) frames.get(frames.size() - 1);
    }

    public void pushAttributes( Attributes atts, boolean collectText ) {
        Frame frame = new Frame();
        for (int i = 0; i < atts.getLength(); i++) {
            frame.attributes.addAttribute(atts.getURI(i).intern(), atts.getLocalName(i).intern(),
                atts.getQName(i).intern(), atts.getType(i), atts.getValue(i));
        }
        // All flags start false, so every attribute stays findable until it is consumed or eaten.
        frame.used = new boolean[atts.getLength()];
        frame.collectText = collectText;
        frames.add(frame);
    }

    public void popAttributes() {
        // Removes the innermost frame, so each pushAttributes needs exactly one matching pop.
        frames.remove(frames.size() - 1);
    }

    public int getAttribute( String uri, String local ) {
        Frame frame = topFrame();
        for (int i = 0; i < frame.attributes.getLength(); i++) {
            // Compares with equals, so the arguments need not be interned; the first unused match
            // wins.
            if (!frame.used[i] && frame.attributes.getURI(i).equals(uri)
                    && frame.attributes.getLocalName(i).equals(local))
                return i;
        }
        return -1;
    }

    public void consumeAttribute( int idx ) throws SAXException {
        Frame frame = topFrame();
        // The flag is set before the events go out, so a handler that asks for the same attribute
        // during them gets -1.
        frame.used[idx] = true;
        String uri = frame.attributes.getURI(idx);
        String local = frame.attributes.getLocalName(idx);
        String qname = frame.attributes.getQName(idx);
        // each step goes to the handler that is current by then, since the first may spawn one
        getCurrentHandler().enterAttribute(uri, local, qname);
        getCurrentHandler().text(frame.attributes.getValue(idx));
        getCurrentHandler().leaveAttribute(uri, local, qname);
    }

    public String eatAttribute( int idx ) throws SAXException {
        Frame frame = topFrame();
        frame.used[idx] = true;
        return frame.attributes.getValue(idx);
    }

    public void pushContentHandler( UnmarshallingEventHandler handler, int memento ) {
        handlers.add(handler);
        // Both lists grow and shrink together, so a handler and its memento always share an index.
        mementos.add(Integer.valueOf(memento));
    }

    public void popContentHandler() throws SAXException {
        // For example, after pushing root with 0 and then a child with 5, popping the child hands
        // 5 to root.leaveChild.
        handlers.remove(handlers.size() - 1);
        int memento = ((Integer) mementos.remove(mementos.size() - 1)).intValue();
        if (!handlers.isEmpty())
            getCurrentHandler().leaveChild(memento);
    }

    public UnmarshallingEventHandler getCurrentHandler() {
        return handlers.isEmpty() ? null : (UnmarshallingEventHandler) handlers.get(handlers.size() - 1);
    }

    public void handleEvent( ValidationEvent event, boolean canRecover ) throws SAXException {
        boolean goOn;
        try {
            // A JAXBException while getting or calling the event handler counts as a refusal to go
            // on.
            goOn = parent.eventHandler().handleEvent(event);
        } catch (JAXBException e) {
            goOn = false;
        }
        // Either a refusal or an unrecoverable event stops the parse with an UnmarshalException
        // carrying the event's message and linked exception.
        if (!goOn || !canRecover)
            throw new SAXException(new UnmarshalException(event.getMessage(), event.getLinkedException()));
    }

    public Locator getLocator() {
        return locator;
    }

    private ValidationEventLocatorImpl eventLocator() {
        return (locator == null) ? new ValidationEventLocatorImpl() : new ValidationEventLocatorImpl(locator);
    }

    // NamespaceContext

    public String getNamespaceURI( String prefix ) {
        // The xml prefix is bound by definition and is never declared, so it is answered before
        // the lookup.
        if (XMLConstants.XML_NS_PREFIX.equals(prefix))
            return XMLConstants.XML_NS_URI;
        String uri = namespaces.getURI(prefix);
        // An unbound default prefix means no namespace, while any other unbound prefix gives null.
        if (uri == null && prefix.length() == 0)
            return XMLConstants.NULL_NS_URI;
        return uri;
    }

    public String getPrefix( String uri ) {
        // NamespaceSupport does not report the default prefix for a URI, so the default namespace
        // is checked first.
        if (uri.equals(namespaces.getURI("")))
            return XMLConstants.DEFAULT_NS_PREFIX;
        return namespaces.getPrefix(uri);
    }

    public Iterator getPrefixes( String uri ) {
        // The enumeration is copied into a list so the default prefix, which NamespaceSupport
        // leaves out, can be appended.
        List prefixes = Collections.list(namespaces.getPrefixes(uri));
        if (uri.equals(namespaces.getURI("")))
            prefixes.add(XMLConstants.DEFAULT_NS_PREFIX);
        return prefixes.iterator();
    }
}
