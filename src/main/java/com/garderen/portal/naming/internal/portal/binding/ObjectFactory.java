/*
 * Serves as the binding context for the service-definition XML model and as the factory for its
 * objects. At class load, two static maps are filled: one maps each binding interface to the name
 * of its implementation class, the other maps the single root element name to ServiceDefinition.
 * Both maps, together with this class, are given to a GrammarInfoImpl that every instance passes
 * to the DefaultJAXBContextImpl base. Each create method builds its implementation directly with
 * new, and the remaining public methods delegate unchanged to the base context.
 */
package com.garderen.portal.naming.internal.portal.binding;

import com.garderen.portal.naming.internal.portal.binding.impl.BoundServiceDependencyImpl;
import com.garderen.portal.naming.internal.portal.binding.impl.DependenciesImpl;
import com.garderen.portal.naming.internal.portal.binding.impl.DependencyImpl;
import com.garderen.portal.naming.internal.portal.binding.impl.JAXBVersion;
import com.garderen.portal.naming.internal.portal.binding.impl.ReverseServiceDependencyImpl;
import com.garderen.portal.naming.internal.portal.binding.impl.ServiceDefinitionImpl;
import com.garderen.portal.naming.internal.portal.binding.impl.ServiceDefinitionTypeImpl;
import com.garderen.portal.naming.internal.portal.binding.impl.ServiceDependencyImpl;
import com.garderen.portal.naming.internal.portal.binding.impl.UnboundServiceDependencyImpl;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.DefaultJAXBContextImpl;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.GrammarInfo;
import com.garderen.portal.naming.internal.portal.binding.impl.runtime.GrammarInfoImpl;

import java.util.HashMap;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;
import javax.xml.namespace.QName;

public class ObjectFactory extends DefaultJAXBContextImpl
{
  /**
   * Maps each binding interface to the fully qualified name of its implementation class; the
   * static block at the bottom fills it.
   */
  private static HashMap defaultImplementations = new HashMap();
  /**
   * Maps an XML element name to the interface it is read into; only service-definition is ever
   * added.
   */
  private static HashMap rootTagMap = new HashMap();

  /**
   * Static initializers run in textual order, so both maps already exist but are still empty when
   * they are handed in here; the entries are added later by the static block.
   */
  public static final GrammarInfo grammarInfo = new GrammarInfoImpl(

    rootTagMap,
    defaultImplementations, ObjectFactory.class);

  public static final Class version = JAXBVersion.class;

  /**
   * Each instance hands the same shared grammarInfo to the base context.
   */
  public ObjectFactory()
  {
    super(grammarInfo);
  }

  /**
   * This method and the two property accessors after it pass their arguments straight to the base
   * class.
   */
  public Object newInstance(Class javaContentInterface) throws JAXBException {
    return super.newInstance(javaContentInterface);
  }

  public Object getProperty(String name) throws PropertyException {
    return super.getProperty(name);
  }

  public void setProperty(String name, Object value) throws PropertyException {
    super.setProperty(name, value);
  }

  /**
   * The create methods instantiate their classes directly and never consult
   * defaultImplementations, so a new type needs both a create method and a map entry.
   */
  public Dependency createDependency()
    throws JAXBException
  {
    return new DependencyImpl();
  }

  public ReverseServiceDependency createReverseServiceDependency()
    throws JAXBException
  {
    return new ReverseServiceDependencyImpl();
  }

  public UnboundServiceDependency createUnboundServiceDependency()
    throws JAXBException
  {
    return new UnboundServiceDependencyImpl();
  }

  public BoundServiceDependency createBoundServiceDependency()
    throws JAXBException
  {
    return new BoundServiceDependencyImpl();
  }

  public Dependencies createDependencies()
    throws JAXBException
  {
    return new DependenciesImpl();
  }

  public ServiceDefinition createServiceDefinition()
    throws JAXBException
  {
    return new ServiceDefinitionImpl();
  }

  public ServiceDefinitionType createServiceDefinitionType()
    throws JAXBException
  {
    return new ServiceDefinitionTypeImpl();
  }

  public ServiceDependency createServiceDependency()
    throws JAXBException
  {
    return new ServiceDependencyImpl();
  }

  /**
   * Runs once at class load, after the static fields above; registers all eight interfaces and the
   * one root element.
   */
  static
  {
    defaultImplementations.put(Dependency.class, "com.garderen.portal.naming.internal.portal.binding.impl.DependencyImpl");

    defaultImplementations.put(ReverseServiceDependency.class, "com.garderen.portal.naming.internal.portal.binding.impl.ReverseServiceDependencyImpl");

    defaultImplementations.put(UnboundServiceDependency.class, "com.garderen.portal.naming.internal.portal.binding.impl.UnboundServiceDependencyImpl");

    defaultImplementations.put(BoundServiceDependency.class, "com.garderen.portal.naming.internal.portal.binding.impl.BoundServiceDependencyImpl");

    defaultImplementations.put(Dependencies.class, "com.garderen.portal.naming.internal.portal.binding.impl.DependenciesImpl");

    defaultImplementations.put(ServiceDefinition.class, "com.garderen.portal.naming.internal.portal.binding.impl.ServiceDefinitionImpl");

    defaultImplementations.put(ServiceDefinitionType.class, "com.garderen.portal.naming.internal.portal.binding.impl.ServiceDefinitionTypeImpl");

    defaultImplementations.put(ServiceDependency.class, "com.garderen.portal.naming.internal.portal.binding.impl.ServiceDependencyImpl");

    // Only this namespace and local name is registered as a root element, and it resolves to
    // ServiceDefinition.
    rootTagMap.put(new QName("http://www.portal.garderen.com/naming/serviceDefinition", "service-definition"), ServiceDefinition.class);
  }
}
