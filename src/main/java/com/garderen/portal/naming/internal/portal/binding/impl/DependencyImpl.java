/*
 * Binds a dependency element that carries no data of its own. createUnmarshaller builds an inner
 * Unmarshaller tied to this instance, and in state 0 that handler passes every SAX element,
 * attribute and text event back to its parent, so nothing is read into the object. Serializing
 * writes nothing. createRawValidator fills a static grammar shared by all instances on first use
 * and wraps it in a new declaration on each call.
 */
package com.garderen.portal.naming.internal.portal.binding.impl;

import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.validator.SchemaDeserializer;
import com.garderen.portal.naming.internal.portal.binding.Dependency;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallableObject;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallingContext;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.UnmarshallingEventHandler;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.ValidatableObject;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.XMLSerializable;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.XMLSerializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DependencyImpl
      implements Dependency, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
  {
  /**
   * Refers to JAXBVersion, which links this class to the version constant declared there.
   */
  public static final Class version        = JAXBVersion.class;
  private static Grammar    schemaFragment;

  /**
   * Gives the same interface class that getPrimaryInterface returns.
   */
  private static final Class PRIMARY_INTERFACE_CLASS()
    {
    return Dependency.class;
    }

  public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context)
    {
    return new DependencyImpl.Unmarshaller(context);
    }

  /**
   * The element has no content, so this method and the two after it write no body, attributes or
   * namespace URIs.
   */
  public void serializeBody(XMLSerializer context) throws SAXException {}

  public void serializeAttributes(XMLSerializer context) throws SAXException {}

  public void serializeURIs(XMLSerializer context) throws SAXException {}

  public Class getPrimaryInterface()
    {
    return Dependency.class;
    }

  public DocumentDeclaration createRawValidator()
    {
    // The grammar is static, so once any instance fills it, later calls on every DependencyImpl
    // reuse it and only the REDocumentDeclaration wrapper is new.
    if (schemaFragment == null)
      {
      schemaFragment = SchemaDeserializer.deserialize("");
      }
    return new REDocumentDeclaration(schemaFragment);
    }

  public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl
    {

    public Unmarshaller(UnmarshallingContext context)
      {
      super(context, "-");
      }

    /**
     * Lets a caller resume parsing at a given state; this(context) runs first so the base handler
     * is set up before state is overwritten.
     */
    protected Unmarshaller(UnmarshallingContext context, int startState)
      {
      this(context);
      state = startState;
      }

    /**
     * Returns the enclosing DependencyImpl, the object this handler works on.
     */
    public Object owner()
      {
      return DependencyImpl.this;
      }

    public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
        throws SAXException
      {
      switch (state)
        {
        // State 0 is the only state handled here: the event belongs to the parent, so control
        // returns there with the same arguments.
        case 0:
          revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
          return;
        default:
          super.enterElement(___uri, ___local, ___qname, __atts);
          return;
        }
      }

    public void leaveElement(String ___uri, String ___local, String ___qname)
        throws SAXException
      {
      switch (state)
        {
        case 0:
          revertToParentFromLeaveElement(___uri, ___local, ___qname);
          return;
        default:
          super.leaveElement(___uri, ___local, ___qname);
          return;
        }
      }

    public void enterAttribute(String ___uri, String ___local, String ___qname)
        throws SAXException
      {
      switch (state)
        {
        case 0:
          revertToParentFromEnterAttribute(___uri, ___local, ___qname);
          return;
        default:
          super.enterAttribute(___uri, ___local, ___qname);
          return;
        }
      }

    public void leaveAttribute(String ___uri, String ___local, String ___qname)
        throws SAXException
      {
      switch (state)
        {
        case 0:
          revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
          return;
        default:
          super.leaveAttribute(___uri, ___local, ___qname);
          return;
        }
      }

    public void handleText(String value)
        throws SAXException
      {
      try
        {
        // Text in state 0 goes back to the parent, and text in any other state is dropped without
        // error; a RuntimeException on that path goes to handleUnexpectedTextException.
        switch (state)
          {
          case 0:
            revertToParentFromText(value);
            return;
          default:
            break;
          }
        }
      catch (RuntimeException e)
        {
        handleUnexpectedTextException(value, e);
        }
      }
    }

  }
