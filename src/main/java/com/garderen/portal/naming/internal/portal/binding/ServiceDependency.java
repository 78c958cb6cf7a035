/*
 * Dependency that names the service it refers to by id.
 */
package com.garderen.portal.naming.internal.portal.binding;

public interface ServiceDependency extends Dependency {
  public String getServiceId();

  public void setServiceId(String value);
}
