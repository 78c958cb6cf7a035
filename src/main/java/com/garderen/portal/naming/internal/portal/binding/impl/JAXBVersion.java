/*
 * Holds the version constant; binding classes reference this class through their version fields.
 */
package com.garderen.portal.naming.internal.portal.binding.impl;

public class JAXBVersion
  {
  public static final String version = "1.0.2";
  }
