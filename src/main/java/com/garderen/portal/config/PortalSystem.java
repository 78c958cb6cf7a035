package com.garderen.portal.config;

import java.util.Properties;

/**
 * The portal settings as a service, looked up through naming under CONTEXT_URI.
 */
public class PortalSystem
{
  public static final String CONTEXT_URI = "com.garderen.portal.config.PortalSystem";

  public PortalSystem()
  {
  }

  /**
   * @see PortalConfigUtils#getProperties()
   */
  public Properties getProperties()
  {
    return PortalConfigUtils.getProperties();
  }
}
