/*
 * Base for lazily wired service instances described by a ServiceDefinition. The create step loads
 * the service class through this class's loader, instantiates it with its no-arg constructor,
 * injects every bound dependency into a matching bean property by asking the lifecycle manager for
 * that service, and then calls the declared init method. A process-wide set of class names in
 * progress rejects a class whose creation re-enters itself. Subclasses decide what lookup returns
 * and what to release; destroy records shutdown so later lookups fail, and reports rather than
 * throws any failure.
 */
package com.garderen.portal.naming.internal.portal;

import com.garderen.portal.naming.internal.portal.binding.BoundServiceDependency;
import com.garderen.portal.naming.internal.portal.binding.Dependencies;
import com.garderen.portal.naming.internal.portal.binding.ServiceDefinition;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.naming.NamingException;

abstract class LocalLookup
{
  /**
   * All service classes are loaded through this class's own loader.
   */
  private static final ClassLoader thisLoader = LocalLookup.class.getClassLoader();
  private ServiceDefinition def;
  /**
   * Shared by all instances and threads and keyed by class name, not service ID, so two services
   * backed by the same class cannot be created at the same time, even on different threads.
   */
  private static Set loadingServices = new HashSet();
  /**
   * Set once by destroy and never cleared, so an instance cannot be reused after shutdown.
   */
  private boolean shutdown = false;

  public LocalLookup(ServiceDefinition def)
  {
    this.def = def;
  }

  /**
   * Final so the shutdown check cannot be bypassed by subclasses.
   */
  public final Object lookup() throws NamingException
  {
    if (shutdown)
    {
      throw new NamingException("This service is shut down.");
    }

    return lookup0();
  }

  protected abstract Object lookup0() throws NamingException;

  /**
   * Returns a fully wired and initialized instance, or throws NamingException describing which
   * step failed; the in-progress mark is taken only after the class loads, so a load failure
   * leaves the set untouched.
   */
  protected Object create(ServiceLifecycleManager manager)
      throws NamingException
  {
    Class clazz = null;

    // Load the service class
    try
    {
      clazz = thisLoader.loadClass(def.getServiceClass());
    }
    catch (ClassNotFoundException e)
    {
      NamingException ne =
          new NamingException("Failed to load class " + def.getServiceClass()
              + " for service definition: " + def.getServiceId() + " ("
              + e.toString() + ")");
      ne.setRootCause(e);
      throw ne;
    }

    boolean marked = false;
    try
    {
      // Guard against recursive loading of the same service class
      synchronized (loadingServices)
      {
        // A service whose bound dependency is, directly or through others, its own class re-enters
        // create while marked and stops here instead of recursing until the stack overflows.
        if (loadingServices.contains(clazz.getName()))
        {
          throw new NamingException("The " + clazz.getName()
              + " class is currently being loaded: infinate loop detected.");
        }
        loadingServices.add(clazz.getName());
        // Recorded so the finally block removes only a mark this call added, and not one held by
        // the call that detected the loop.
        marked = true;
      }

      // Instantiate the service class
      Object instance;
      try
      {
        // Requires a public no-arg constructor; both reflective failures are rethrown without a
        // root cause.
        instance = clazz.newInstance();
      }
      catch (InstantiationException notInstantiable)
      {
        throw new NamingException("Could not create instance of "
            + clazz.getName()
            + " as it is an interface or is an abstract class.");
      }
      catch (IllegalAccessException notAccessible)
      {
        throw new NamingException(
            "Could not create instance of "
                + clazz.getName()
                + " as it is either private or does not have a public no-arg constrator.");
      }

      try
      {
        // Bind properties and initialize
        {
          Dependencies dependencies = def.getDependencies();
          // With no dependencies section, the instance gets no injected properties and no init
          // method call.
          if (dependencies != null)
          {
            bindProperties(manager, def.getServiceId(), clazz, instance,
                           dependencies.getDependency());
            String initMethodName = dependencies.getInit();
            // getMethod with no parameter types matches only a public no-argument method,
            // including inherited ones.
            Method method = clazz.getMethod(initMethodName);
            method.invoke(instance);
          }
        }
      }
      catch (NoSuchMethodException noInitMethod)
      {
        throw new NamingException(
            "Could not initialize instance of "
                + clazz.getName()
                + " as the declared init method either does not exist or has arguments.");
      }
      catch (IllegalAccessException initNotAccessible)
      {
        throw new NamingException(
            "Could not initialize instance of " + clazz.getName()
                + " as the declared init method is not public.");
      }
      catch (InvocationTargetException initFailed)
      {
        NamingException ne =
            new NamingException("Could not initialize instance of "
                + clazz.getName()
                + " as an error occured during invocation.");
        // Unwraps the reflection wrapper so the root cause is the exception the init method itself
        // threw.
        ne.setRootCause(initFailed.getTargetException());
        throw ne;
      }

      // If all is good, return the processed instance.
      return instance;
    }
    finally
    {
      // Releases the class name this call marked on every exit, including failure, so a later
      // retry is not reported as a loop.
      synchronized (loadingServices)
      {
        if (marked)
          loadingServices.remove(clazz.getName());
      }
    }
  }

  /**
   * Dependencies other than BoundServiceDependency are ignored here; each bound one is looked up
   * and passed to the setter of the bean property with the same name.
   */
  private void bindProperties(ServiceLifecycleManager manager,
                              String serviceId, Class clazz, Object instance,
                              List dependencies) throws NamingException
  {
    if (dependencies != null)
    {
      BeanInfo beanInfo = null;
      try
      {
        beanInfo = Introspector.getBeanInfo(clazz);
      }
      catch (IntrospectionException e)
      {
        NamingException ne =
            new NamingException("Class " + clazz.getName() + " for service "
                + serviceId + " could not be introspected.");
        ne.setRootCause(e);
        throw ne;
      }

      // Iterate through the list of dependencies and bind those of type
      // BoundServiceDependency
      Iterator iter = dependencies.iterator();
      while (iter.hasNext())
      {
        Object o = iter.next();
        if (o instanceof BoundServiceDependency)
        {
          // Get service out of list
          BoundServiceDependency dep = (BoundServiceDependency)o;
          // The dependency is resolved before any property is searched, so a lookup failure
          // surfaces even when the named property does not exist.
          Object boundService = manager.lookup(dep.getServiceId());

          // Set value on object
          {
            PropertyDescriptor[] properties =
                beanInfo.getPropertyDescriptors();
            boolean propertyFound = false;
            // Scans every introspected property by exact name; a dependency with property
            // "dataSource" matches only a property named "dataSource", whose write method would be
            // setDataSource.
            for (int i = 0; i < properties.length; i++)
            {
              if (properties[i].getName().equals(dep.getProperty()))
              {
                Method method = properties[i].getWriteMethod();
                if (method == null)
                {
                  throw new NamingException("No write method found for property "
                      + dep.getProperty()
                      + " on class "
                      + clazz.getName()
                      + " for service " + serviceId);
                }

                try
                {
                  method.invoke(instance, boundService);
                  // Set only after a successful invoke, so any setter failure throws before this
                  // flag is checked.
                  propertyFound = true;
                }
                catch (IllegalArgumentException e)
                {
                  throw new NamingException("The write method "
                      + method.getName() + " for property "
                      + dep.getProperty() + " on class " + clazz.getName()
                      + " for service " + serviceId
                      + " was not expecting an object of type "
                      + boundService.getClass().getName() + ".");
                }
                catch (IllegalAccessException e)
                {
                  throw new NamingException("The write method "
                      + method.getName() + " for property "
                      + dep.getProperty() + " on class " + clazz.getName()
                      + " for service " + serviceId + " is not accessible.");
                }
                catch (InvocationTargetException e)
                {
                  NamingException ne =
                      new NamingException("An error occurred while setting property "
                          + dep.getProperty()
                          + " on class "
                          + clazz.getName() + " for service " + serviceId
                          + ".");
                  ne.setRootCause(e);
                  throw ne;
                }
              }
            }
            // Reached when no property name matched, which differs from the read-only case handled
            // above.
            if (!propertyFound)
            {
              throw new NamingException("The property " + dep.getProperty()
                  + " does not exist in class " + clazz.getName()
                  + " for service " + serviceId + ".");
            }
          }
        }
      }
    }
  }

  /**
   * Never throws: a failure in destroy0 is returned, and null means success. Shutdown is marked in
   * finally, so even a failed destroy blocks later lookups.
   */
  public final Throwable destroy()
  {
    try
    {
      destroy0();
      return null;
    }
    catch (Throwable t)
    {
      return t;
    }
    finally
    {
      shutdown = true;
    }
  }

  protected abstract void destroy0() throws Throwable;

  /**
   * Calls the configured public no-argument destroy method when its name is non-empty; with no
   * dependencies section, or a null or empty name, nothing is called.
   */
  protected void destroy(Object instance) throws Throwable
  {
    Dependencies deps = def.getDependencies();
    if (deps != null && deps.getDestroy() != null
        && deps.getDestroy().length() > 0)
    {
      Class clazz = instance.getClass();
      try
      {
        Method method = clazz.getMethod(deps.getDestroy());
        method.invoke(instance);
      }
      catch (NoSuchMethodException e)
      {
        throw new NamingException("The method " + deps.getDestroy()
            + " does not exist on class " + clazz.getName()
            + " used for destroying the service " + def.getServiceId() + ".");
      }
      catch (IllegalAccessException e)
      {
        throw new NamingException("The method " + deps.getDestroy()
            + " is not accessible on class " + clazz.getName()
            + " used for destroying the service " + def.getServiceId() + ".");
      }
      catch (IllegalArgumentException e)
      {
        throw new NamingException("The method " + deps.getDestroy()
            + " with no arguments does not exist on class "
            + clazz.getName() + " used for destroying the service "
            + def.getServiceId() + ".");
      }
      catch (InvocationTargetException e)
      {
        // Rethrows what the destroy method itself threw, which destroy() then returns to its
        // caller.
        throw e.getTargetException();
      }
    }
  }
}
