/*
 * Service lookup whose bound class is a factory: the class is created, wired and initialized once
 * at construction through the base create step, and every later lookup asks that factory for its
 * manager rather than returning the factory itself. Destroying runs the configured destroy method
 * on the factory and then drops it.
 */
package com.garderen.portal.naming.internal.portal;

import com.garderen.portal.naming.external.portal.ContextSensitiveManagerFactory;
import com.garderen.portal.naming.internal.portal.binding.ServiceDefinition;

import javax.naming.NamingException;

class ContextualizedLocalLookup extends LocalLookup
{
  private ContextSensitiveManagerFactory source;
  
  public ContextualizedLocalLookup(ServiceLifecycleManager manager, ServiceDefinition def) throws NamingException
  {
    super(def);
    
    try
    {
      source = (ContextSensitiveManagerFactory)create(manager);
    }
    catch(ClassCastException ex)
    {
      // The ClassCastException is not attached as root cause, so only this message reports the
      // mismatch.
      throw new NamingException("Provided class does not implement ContextSensitiveManagerFactory");
    }
  }

  protected Object lookup0() throws NamingException
  {
    return source.lookupManager();
  }

  public void destroy0() throws Throwable
  {
    destroy(source);
    // Cleared after destroy so the factory can be collected; the base shutdown flag keeps lookup0
    // from reaching the null field.
    source = null;
  }
}
