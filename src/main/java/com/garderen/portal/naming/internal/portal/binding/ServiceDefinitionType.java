package com.garderen.portal.naming.internal.portal.binding;

/**
 * Describes one service by id, type and class name, together with its dependencies.
 */
public abstract interface ServiceDefinitionType {
  public abstract Dependencies getDependencies();

  public abstract void setDependencies(Dependencies paramDependencies);

  public abstract String getServiceId();

  public abstract void setServiceId(String paramString);

  public abstract String getServiceType();

  public abstract void setServiceType(String paramString);

  public abstract String getServiceClass();

  public abstract void setServiceClass(String paramString);
}
