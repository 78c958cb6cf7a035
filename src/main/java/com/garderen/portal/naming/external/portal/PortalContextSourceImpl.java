/*
 * Adapts a PortalInitialContext to the ContextSource interface by forwarding each name lookup
 * unchanged to the wrapped context, which is fixed at construction.
 */
package com.garderen.portal.naming.external.portal;

import com.garderen.portal.naming.PortalInitialContext;
import com.garderen.portal.naming.external.ContextSource;

import javax.naming.NamingException;

class PortalContextSourceImpl
    implements ContextSource
{
  private PortalInitialContext context;

  public PortalContextSourceImpl(PortalInitialContext context)
  {
    this.context = context;
  }

  public Object lookup(String name) throws NamingException
  {
    return context.lookup(name);
  }
}
