package com.garderen.portal.config;

import java.io.File;

/**
 * Where the portal is installed. A service looked up through naming under CONTEXT_URI.
 */
public class PortalEnvironment
{
  public static final String CONTEXT_URI = "com.garderen.portal.config.PortalEnvironment";

  public PortalEnvironment()
  {
  }

  /**
   * @return the directory named by the system property com.garderen.portal.installdir.path, or
   *     the working directory when it is not set
   */
  public File getInstallDir()
  {
    return new File(System.getProperty(PortalConfigUtils.INSTALL_DIR_PROPERTY, "."));
  }
}
