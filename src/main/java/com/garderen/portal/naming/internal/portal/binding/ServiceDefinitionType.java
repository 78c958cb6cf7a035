/*
 * Describes one service: its id, its type, its class name and its Dependencies block, each exposed
 * as a getter and setter pair.
 */
package com.garderen.portal.naming.internal.portal.binding;

public interface ServiceDefinitionType {
  public Dependencies getDependencies();

  public void setDependencies(Dependencies value);

  public String getServiceId();

  public void setServiceId(String value);

  public String getServiceType();

  public void setServiceType(String value);

  public String getServiceClass();

  public void setServiceClass(String value);
}
