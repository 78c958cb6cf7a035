package com.garderen.portal.naming.external;

import javax.naming.NamingException;

/**
 * Source of named services, obtained through ContextSourceFactory.
 */
public interface ContextSource
{
  Object lookup(String name) throws NamingException;
}
