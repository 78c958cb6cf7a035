/*
 * Declares the single call a service class must provide to hand back its manager object.
 */
package com.garderen.portal.naming.external.portal;

import javax.naming.NamingException;

public interface ContextSensitiveManagerFactory {

  Object lookupManager() throws NamingException;
 
}
