package com.garderen.portal.naming.internal.portal.binding;

import java.util.List;

/**
 * Holds a raw list of dependencies plus init and destroy strings.
 */
public abstract interface Dependencies {
  public abstract List getDependency();

  public abstract String getInit();

  public abstract void setInit(String paramString);

  public abstract String getDestroy();

  public abstract void setDestroy(String paramString);
}
