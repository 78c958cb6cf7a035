package com.garderen.portal.naming.internal.portal.binding;

/**
 * A service dependency that additionally carries a property string.
 */
public abstract interface BoundServiceDependency extends ServiceDependency {
  public abstract String getProperty();

  public abstract void setProperty(String paramString);
}
