/*
 * Holds a raw, untyped list of dependency entries plus init and destroy strings.
 */
package com.garderen.portal.naming.internal.portal.binding;

import java.util.List;

public interface Dependencies {
  public List getDependency();

  public String getInit();

  public void setInit(String value);

  public String getDestroy();

  public void setDestroy(String value);
}
