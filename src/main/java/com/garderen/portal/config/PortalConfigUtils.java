package com.garderen.portal.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The portal settings: config/portal.properties under the install directory, when that file
 * exists, with the JVM system properties laid over them. Logs nothing, since Log's start-up reads
 * these settings.
 */
public final class PortalConfigUtils
{
  /**
   * System property naming the portal install directory.
   */
  public static final String INSTALL_DIR_PROPERTY = "com.garderen.portal.installdir.path";

  private PortalConfigUtils()
  {
  }

  /**
   * Read anew on each call, so changed system properties take effect.
   * @return the settings, never null
   */
  public static Properties getProperties()
  {
    Properties props = new Properties();
    String installDir = System.getProperty(INSTALL_DIR_PROPERTY);
    if (installDir != null)
    {
      File file = new File(new File(installDir, "config"), "portal.properties");
      if (file.isFile())
      {
        try
        {
          InputStream in = new FileInputStream(file);
          try
          {
            props.load(in);
          }
          finally
          {
            in.close();
          }
        }
        catch (IOException e)
        {
          System.err.println("Could not read " + file + ": " + e);
        }
      }
    }
    props.putAll(System.getProperties());
    return props;
  }

  public static String getProperty(String key)
  {
    return getProperties().getProperty(key);
  }

  public static String getProperty(String key, String defaultValue)
  {
    return getProperties().getProperty(key, defaultValue);
  }
}
