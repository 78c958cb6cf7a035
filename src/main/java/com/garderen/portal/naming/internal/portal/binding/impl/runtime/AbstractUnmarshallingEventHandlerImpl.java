/*
 * Supplies the shared behaviour of the generated unmarshallers: default handling for every
 * SAX-style event, error reporting, and the helpers that push and pop handlers on the context's
 * stack. The context delivers each event to its current handler. A subclass overrides only the
 * events its grammar allows, and every other event falls through to a default here that reports a
 * validation error with the current state. The spawn helpers push a child handler before they
 * forward the event. The revertToParent helpers pop the current handler before they forward it.
 * Either way the event that caused the switch is handled by the new current handler and is not
 * lost.
 */
package com.garderen.portal.naming.internal.portal.binding.impl.runtime;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.helpers.ParseConversionEventImpl;
import javax.xml.bind.helpers.ValidationEventImpl;
import javax.xml.bind.helpers.ValidationEventLocatorImpl;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base of the generated unmarshallers. A subclass is a state machine over <code>state</code>;
 * an event it does not expect reaches the default methods here, which report it as an error.
 *
 * <p>
 * A spawnChild method creates the object for a child, makes its handler current and passes it
 * the event. A spawnHandler method does the same with a given handler, such as the one for a base
 * class's content. A revertToParent method ends the current handler: the parent takes the
 * memento it gave as its new state and gets the event.
 */
public abstract class AbstractUnmarshallingEventHandlerImpl implements UnmarshallingEventHandler
{
    /**
     * Shared by all handlers of one unmarshal: it holds the handler stack, the current locator and
     * the event sink that errors go to.
     */
    protected final UnmarshallingContext context;

    /**
     * The subclass's position in its state machine; it appears in error messages and leaveChild
     * sets it.
     */
    protected int state;

    /**
     * @param stateTextTypes
     *      one character a state; every state of this grammar takes its text whole.
     */
    public AbstractUnmarshallingEventHandlerImpl( UnmarshallingContext context, String stateTextTypes ) {
        this.context = context;
    }

    /**
     * Each of these four defaults reports the event it was not given a transition for. It does not
     * throw on its own; the context's event handling decides whether parsing stops.
     */
    public void enterElement( String uri, String local, String qname, Attributes atts ) throws SAXException {
        unexpected("element <" + qname + ">");
    }

    public void leaveElement( String uri, String local, String qname ) throws SAXException {
        unexpected("end of element </" + qname + ">");
    }

    public void enterAttribute( String uri, String local, String qname ) throws SAXException {
        unexpected("attribute " + qname);
    }

    public void leaveAttribute( String uri, String local, String qname ) throws SAXException {
        unexpected("end of attribute " + qname);
    }

    /**
     * Final, so all text goes through handleText and a subclass cannot bypass that single entry
     * point.
     */
    public final void text( String s ) throws SAXException {
        handleText(s);
    }

    protected abstract void handleText( String s ) throws SAXException;

    /**
     * The parent resumes at the state it saved as the memento when it spawned the child.
     */
    public void leaveChild( int nextState ) throws SAXException {
        state = nextState;
    }

    /**
     * Passes canRecover false, so the context treats the event as an error that cannot be
     * recovered from.
     */
    private void unexpected( String what ) throws SAXException {
        reportError("Unexpected " + what + " in state " + state + " of " + owner().getClass().getName(), null, false);
    }

    protected void handleUnexpectedTextException( String text, RuntimeException e ) throws SAXException {
        reportError("Unexpected text \"" + text + "\"", e, false);
    }

    /**
     * A SAXException is rethrown as it is, so a failure from deeper in the parse keeps its type
     * and message. Any other conversion failure is reported as a recoverable ParseConversionEvent.
     */
    protected void handleParseConversionException( Exception e ) throws SAXException {
        if (e instanceof SAXException)
            throw (SAXException) e;
        context.handleEvent(new ParseConversionEventImpl(ValidationEvent.ERROR, e.getMessage(), locator(), e), true);
    }

    private void reportError( String message, Exception e, boolean canRecover ) throws SAXException {
        context.handleEvent(new ValidationEventImpl(ValidationEvent.ERROR, message, locator(), e), canRecover);
    }

    /**
     * Copies the context's current position into the event, so the event keeps the place of the
     * error after parsing moves on; an empty locator stands in when the context has none.
     */
    private ValidationEventLocatorImpl locator() {
        return context.getLocator() == null ? new ValidationEventLocatorImpl()
            : new ValidationEventLocatorImpl(context.getLocator());
    }

    /**
     * Creates the child through its no-arg constructor and turns any failure into a SAXException.
     * The child's handler is pushed with the memento before the caller forwards the event, so
     * nested spawns stack above it.
     */
    private UnmarshallingEventHandler spawnChild( Class clazz, int memento ) throws SAXException {
        UnmarshallableObject child;
        try {
            child = (UnmarshallableObject) clazz.newInstance();
        } catch (Exception e) {
            throw new SAXException("Could not create " + clazz.getName() + ": " + e, e);
        }
        UnmarshallingEventHandler handler = child.createUnmarshaller(context);
        context.pushContentHandler(handler, memento);
        return handler;
    }

    /**
     * Returns the child object, so the parent can keep it in the field for that element.
     */
    protected Object spawnChildFromEnterElement( Class clazz, int memento, String uri, String local, String qname, Attributes atts ) throws SAXException {
        UnmarshallingEventHandler handler = spawnChild(clazz, memento);
        handler.enterElement(uri, local, qname, atts);
        return handler.owner();
    }

    protected Object spawnChildFromLeaveElement( Class clazz, int memento, String uri, String local, String qname ) throws SAXException {
        UnmarshallingEventHandler handler = spawnChild(clazz, memento);
        handler.leaveElement(uri, local, qname);
        return handler.owner();
    }

    protected Object spawnChildFromEnterAttribute( Class clazz, int memento, String uri, String local, String qname ) throws SAXException {
        UnmarshallingEventHandler handler = spawnChild(clazz, memento);
        handler.enterAttribute(uri, local, qname);
        return handler.owner();
    }

    protected Object spawnChildFromLeaveAttribute( Class clazz, int memento, String uri, String local, String qname ) throws SAXException {
        UnmarshallingEventHandler handler = spawnChild(clazz, memento);
        handler.leaveAttribute(uri, local, qname);
        return handler.owner();
    }

    protected Object spawnChildFromText( Class clazz, int memento, String value ) throws SAXException {
        UnmarshallingEventHandler handler = spawnChild(clazz, memento);
        handler.text(value);
        return handler.owner();
    }

    /**
     * Unlike spawnChild, this creates no object; the given handler already belongs to an existing
     * object, such as the handler for its base class content.
     */
    protected void spawnHandlerFromEnterElement( UnmarshallingEventHandler handler, int memento, String uri, String local, String qname, Attributes atts ) throws SAXException {
        context.pushContentHandler(handler, memento);
        handler.enterElement(uri, local, qname, atts);
    }

    protected void spawnHandlerFromLeaveElement( UnmarshallingEventHandler handler, int memento, String uri, String local, String qname ) throws SAXException {
        context.pushContentHandler(handler, memento);
        handler.leaveElement(uri, local, qname);
    }

    protected void spawnHandlerFromEnterAttribute( UnmarshallingEventHandler handler, int memento, String uri, String local, String qname ) throws SAXException {
        context.pushContentHandler(handler, memento);
        handler.enterAttribute(uri, local, qname);
    }

    protected void spawnHandlerFromLeaveAttribute( UnmarshallingEventHandler handler, int memento, String uri, String local, String qname ) throws SAXException {
        context.pushContentHandler(handler, memento);
        handler.leaveAttribute(uri, local, qname);
    }

    protected void spawnHandlerFromText( UnmarshallingEventHandler handler, int memento, String value ) throws SAXException {
        context.pushContentHandler(handler, memento);
        handler.text(value);
    }

    /**
     * Pops first, so getCurrentHandler returns the parent, which then gets the event that the
     * child could not take.
     */
    protected void revertToParentFromEnterElement( String uri, String local, String qname, Attributes atts ) throws SAXException {
        context.popContentHandler();
        context.getCurrentHandler().enterElement(uri, local, qname, atts);
    }

    protected void revertToParentFromLeaveElement( String uri, String local, String qname ) throws SAXException {
        context.popContentHandler();
        context.getCurrentHandler().leaveElement(uri, local, qname);
    }

    protected void revertToParentFromEnterAttribute( String uri, String local, String qname ) throws SAXException {
        context.popContentHandler();
        context.getCurrentHandler().enterAttribute(uri, local, qname);
    }

    protected void revertToParentFromLeaveAttribute( String uri, String local, String qname ) throws SAXException {
        context.popContentHandler();
        context.getCurrentHandler().leaveAttribute(uri, local, qname);
    }

    protected void revertToParentFromText( String value ) throws SAXException {
        context.popContentHandler();
        context.getCurrentHandler().text(value);
    }
}
