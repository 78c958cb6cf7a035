package com.garderen.portal.naming.internal;

import javax.naming.NamingException;

/**
 * Provider behind PortalInitialContext. The implementation class is named by the first line of
 * the classpath resource META-INF/com/garderen/portal/naming/internal/ followed by CONTEXT_URI.
 */
public interface PortalInitialContextSPI
{
  String CONTEXT_URI = "com.garderen.portal.naming.internal.PortalInitialContextSPI";

  Object lookup(String name) throws NamingException;
}
