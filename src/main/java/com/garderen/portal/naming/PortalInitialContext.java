/*
 * Performs lookups by delegating to a PortalInitialContextSPI implementation whose class name is
 * read from a classpath resource. The first construction finds the resource, reads its first line,
 * loads and checks the class, and caches it in a static field. Later constructions reuse that
 * class and create a fresh instance. Every failure along the way surfaces as NamingException.
 */
package com.garderen.portal.naming;

import com.garderen.portal.naming.internal.PortalInitialContextSPI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.naming.NamingException;

public class PortalInitialContext
{
  /**
   * Resource path from the classpath root, built from the SPI's CONTEXT_URI constant.
   */
  private static final String LOOKUP_PATH = "META-INF/com/garderen/portal/naming/internal/" + PortalInitialContextSPI.CONTEXT_URI;

  private PortalInitialContextSPI spi;
  /**
   * Shared by all instances; it stays null until the first successful load, after which the
   * resource is not read again.
   */
  private static Class contextClass;

  public PortalInitialContext() throws NamingException {
    // The cached class is passed in and returned unchanged when already set, so only the first
    // successful call reads the resource.
    contextClass = loadContextClassname(contextClass);
    try {
      // Each PortalInitialContext gets its own SPI object, created through the class's public
      // no-arg constructor.
      spi = (PortalInitialContextSPI) contextClass.newInstance();
    }
    catch (InstantiationException e) {
      throw new NamingException("Class provided for PortalInitialContextSPI (" + contextClass.getName() + ") is an interface or abstract class.");
    }
    catch (IllegalAccessException e) {
      throw new NamingException("Class provided for PortalInitialContextSPI (" + contextClass.getName() + ") is not public or does not have a public no-arg constructor.");
    }
    catch (ClassCastException e) {
      throw new NamingException("Class provided for PortalInitialContextSPI (" + contextClass.getName() + ") does not implement PortalInitialContextSPI.");
    }
  }

  /**
   * Delegates directly, so results and NamingExceptions come from the SPI.
   */
  public Object lookup(String name) throws NamingException {
    return spi.lookup(name);
  }


  private static Class loadContextClassname(Class contextClass) throws NamingException {
    if (contextClass == null)
    {
      //Use the classloader that loaded PortalInitialContext
      ClassLoader loader = PortalInitialContext.class.getClassLoader();
      // load the definition resource file (LOOKUP_PATH) from the classpath
      URL url = loader.getResource(LOOKUP_PATH);
      String classname = null;
      if (url != null) {
        BufferedReader reader = null;
        try {
          reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
          // Only the first line is used, exactly as written and without trimming; an empty
          // resource makes readLine return null, which is reported as empty below.
          classname = reader.readLine();
        }
        catch (IOException e) {
          NamingException ne = new NamingException("[PortalInitialContext].[loadContextClassname] Failed to load PortalInitialContextSPI " +
              " due to exception reading contents from URL (" + url.toExternalForm() + ").");
          // Attaches the IOException so the underlying cause is kept.
          ne.setRootCause(e);
          throw ne;
        }
        finally {
          if (reader != null) {
            try {
              // A failure on close is ignored because the line has already been read or an error
              // is already being thrown.
              reader.close();
            }
            catch (IOException e) {
              // suppress
            }
          }
        }

        if (classname != null && classname.length() > 0) {
          try {
            // Loaded through the same class loader that found the resource.
            Class clazz = loader.loadClass(classname);

            //check if it is valid PortalInitialContextSPI class
            if (PortalInitialContextSPI.class.isAssignableFrom(clazz)) {
              return clazz;
            }
            // Reached when the class exists but is not a PortalInitialContextSPI; this check means
            // the constructor's cast receives a compatible class.
            throw new NamingException("[PortalInitialContext].[loadContextClassname] Failed to load PortalInitialContextSPI " +
              " as it (" + classname + ") does not implement PortalInitialContextSPI interface.");
          }
          catch (ClassNotFoundException e) {
            throw new NamingException("[PortalInitialContext].[loadContextClassname] Failed to load PortalInitialContextSPI " +
              " as it (" + classname + ") could not be found.");
          }
        }
        else {
          throw new NamingException("[PortalInitialContext].[loadContextClassname] Failed to load PortalInitialContextSPI " +
              " as the content from URL (" + url.toExternalForm() + ") was empty.");
        }
      }
      else {
        // No resource exists at LOOKUP_PATH on the classpath; contextClass stays null, so the next
        // construction tries again.
        throw new NamingException("Could not locate definition file " + LOOKUP_PATH + " to load the ");
      }
    }
    return contextClass;
  }

}
