package com.garderen.portal.naming.internal.portal;

import com.garderen.portal.naming.internal.PortalInitialContextSPI;

import javax.naming.NamingException;

/**
 * Implements the portal's initial-context SPI by sending every name lookup to the internal
 * ServiceLifecycleManager singleton, captured once at construction.
 */
public class PortalInitialContextSPIImpl implements PortalInitialContextSPI
{
  private ServiceLifecycleManager lifecycleManager;
  
  public PortalInitialContextSPIImpl()
  {
    lifecycleManager = ServiceLifecycleManager.getInstance();
  }

  public Object lookup(String name) throws NamingException
  {
    return lifecycleManager.lookup(name);
  }
}
