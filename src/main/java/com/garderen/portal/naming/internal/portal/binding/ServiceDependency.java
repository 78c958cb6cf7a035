package com.garderen.portal.naming.internal.portal.binding;

/**
 * A dependency that refers to another service by its service id.
 */
public abstract interface ServiceDependency extends Dependency {
  public abstract String getServiceId();

  public abstract void setServiceId(String paramString);
}
