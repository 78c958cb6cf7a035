package com.garderen.portal.naming.internal.portal.binding;

import com.garderen.portal.naming.internal.portal.binding.impl.BoundServiceDependencyImpl;
import com.garderen.portal.naming.internal.portal.binding.impl.DependenciesImpl;
import com.garderen.portal.naming.internal.portal.binding.impl.DependencyImpl;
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

/**
 * JAXB context for this package's binding types and factory for new content objects; each create
 * method returns a fresh instance.
 */
public class ObjectFactory extends DefaultJAXBContextImpl
{
  /**
   * Maps each content interface to its implementation class name; the static block below fills it.
   */
  private static HashMap defaultImplementations = new HashMap();
  /**
   * Maps the root element QName to its content interface; only service-definition is registered.
   */
  private static HashMap rootTagMap = new HashMap();

  /**
   * Static initializers run in textual order, so both maps are still empty here; the static block
   * fills these same map objects afterwards.
   */
  public static final GrammarInfo grammarInfo = new GrammarInfoImpl(

    rootTagMap,
    defaultImplementations, ObjectFactory.objectFactoryClass == null ? (ObjectFactory.objectFactoryClass = loadClass("com.garderen.portal.naming.internal.portal.binding.ObjectFactory")) : ObjectFactory.objectFactoryClass);

  public static final Class version = ObjectFactory.jaxbVersionClass == null ? (ObjectFactory.jaxbVersionClass = loadClass("com.garderen.portal.naming.internal.portal.binding.impl.JAXBVersion")) : ObjectFactory.jaxbVersionClass;

  /**
   * Lazily cached Class objects. They must keep no initializer: one would run after the
   * assignments made above and reset them to null.
   */
  static Class objectFactoryClass;
  static Class jaxbVersionClass;
  static Class dependencyClass;
  static Class reverseServiceDependencyClass;
  static Class unboundServiceDependencyClass;
  static Class boundServiceDependencyClass;
  static Class dependenciesClass;
  static Class serviceDefinitionClass;
  static Class serviceDefinitionTypeClass;
  static Class serviceDependencyClass;

  /**
   * Every instance shares the one static grammarInfo.
   */
  public ObjectFactory()
  {
    super(grammarInfo);
  }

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
   * Instantiates the implementation directly, not through defaultImplementations; never returns
   * null.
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
   * A loadClass failure here throws NoClassDefFoundError out of static initialization, leaving
   * ObjectFactory unusable afterwards.
   */
  static
  {
    defaultImplementations.put(dependencyClass == null ? (dependencyClass = loadClass("com.garderen.portal.naming.internal.portal.binding.Dependency")) : dependencyClass, "com.garderen.portal.naming.internal.portal.binding.impl.DependencyImpl");

    defaultImplementations.put(reverseServiceDependencyClass == null ? (reverseServiceDependencyClass = loadClass("com.garderen.portal.naming.internal.portal.binding.ReverseServiceDependency")) : reverseServiceDependencyClass, "com.garderen.portal.naming.internal.portal.binding.impl.ReverseServiceDependencyImpl");

    defaultImplementations.put(unboundServiceDependencyClass == null ? (unboundServiceDependencyClass = loadClass("com.garderen.portal.naming.internal.portal.binding.UnboundServiceDependency")) : unboundServiceDependencyClass, "com.garderen.portal.naming.internal.portal.binding.impl.UnboundServiceDependencyImpl");

    defaultImplementations.put(boundServiceDependencyClass == null ? (boundServiceDependencyClass = loadClass("com.garderen.portal.naming.internal.portal.binding.BoundServiceDependency")) : boundServiceDependencyClass, "com.garderen.portal.naming.internal.portal.binding.impl.BoundServiceDependencyImpl");

    defaultImplementations.put(dependenciesClass == null ? (dependenciesClass = loadClass("com.garderen.portal.naming.internal.portal.binding.Dependencies")) : dependenciesClass, "com.garderen.portal.naming.internal.portal.binding.impl.DependenciesImpl");

    defaultImplementations.put(serviceDefinitionClass == null ? (serviceDefinitionClass = loadClass("com.garderen.portal.naming.internal.portal.binding.ServiceDefinition")) : serviceDefinitionClass, "com.garderen.portal.naming.internal.portal.binding.impl.ServiceDefinitionImpl");

    defaultImplementations.put(serviceDefinitionTypeClass == null ? (serviceDefinitionTypeClass = loadClass("com.garderen.portal.naming.internal.portal.binding.ServiceDefinitionType")) : serviceDefinitionTypeClass, "com.garderen.portal.naming.internal.portal.binding.impl.ServiceDefinitionTypeImpl");

    defaultImplementations.put(serviceDependencyClass == null ? (serviceDependencyClass = loadClass("com.garderen.portal.naming.internal.portal.binding.ServiceDependency")) : serviceDependencyClass, "com.garderen.portal.naming.internal.portal.binding.impl.ServiceDependencyImpl");

    // serviceDefinitionClass was already cached by the put above, so this reuses it.
    rootTagMap.put(new QName("http://www.portal.garderen.com/naming/serviceDefinition", "service-definition"), serviceDefinitionClass == null ? (serviceDefinitionClass = loadClass("com.garderen.portal.naming.internal.portal.binding.ServiceDefinition")) : serviceDefinitionClass);
  }

  // Resolves a class by name; a missing class is reported as a linkage error.
  static Class loadClass(String className)
  {
    try
    {
      // Resolves through ObjectFactory's own class loader, so the named classes must be visible to
      // it.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
