/*
 * Service dependency that also carries a string property, read and written here.
 */
package com.garderen.portal.naming.internal.portal.binding;

public interface BoundServiceDependency extends ServiceDependency {
  public String getProperty();

  public void setProperty(String value);
}
