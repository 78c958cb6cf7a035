/*
 * Builds a ContextSource whose lookups go through a new PortalInitialContext, creating a fresh
 * context on each call.
 */
package com.garderen.portal.naming.external.portal;

import com.garderen.portal.naming.PortalInitialContext;
import com.garderen.portal.naming.external.ContextSource;

import javax.naming.NamingException;

public class ContextSourceFactory
{
  public static ContextSource getContextSource() throws NamingException
  {
    return new PortalContextSourceImpl(new PortalInitialContext());
  }
}
