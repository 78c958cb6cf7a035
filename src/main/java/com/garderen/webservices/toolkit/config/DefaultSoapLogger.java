/*
 * Implements SoapLogger by forwarding each level to one shared commons-logging Log obtained
 * through the Axis LogFactory, so every caller writes under the same category name whatever its
 * class. Before each call, format wraps the message with the caller's class name. The warning
 * methods map to Log.warn, and the Throwable overloads pass the exception through unchanged.
 */
package com.garderen.webservices.toolkit.config;

import org.apache.axis.components.logger.LogFactory;
import org.apache.commons.logging.Log;

class DefaultSoapLogger implements SoapLogger
{
   /**
    * Static and named by a fixed string rather than by a class, so every instance and every caller
    * share one category and its level settings.
    */
   private static Log log = LogFactory.getLog("Vignette-Soap-Axis-Layer");
   private static String newline = System.getProperty("line.separator");

   /**
    * The caller argument is ignored; the answer depends only on whether the shared log has debug
    * enabled.
    */
   public boolean isDebugging(Class caller)
   {
      return log.isDebugEnabled();
   }

  
   public void debug(Class caller, String msg)
   {
      log.debug(format(caller, msg));
   }

   public void debug(Class caller, String msg, Throwable thrown)
   {
      log.debug(format(caller, msg), thrown);
   }

   public void info(Class caller, String msg)
   {
      log.info(format(caller, msg));
   }

   public void info(Class caller, String msg, Throwable thrown)
   {
      log.info(format(caller, msg), thrown);
   }

   public void warning(Class caller, String msg)
   {
      log.warn(format(caller, msg));
   }

   public void warning(Class caller, String msg, Throwable thrown)
   {
      log.warn(format(caller, msg), thrown);
   }

   public void error(Class caller, String msg)
   {
      log.error(format(caller, msg));
   }

   public void error(Class caller, String msg, Throwable thrown)
   {
      log.error(format(caller, msg), thrown);
   }

   public void fatal(Class caller, String msg)
   {
      log.fatal(format(caller, msg));
   }

   public void fatal(Class caller, String msg, Throwable thrown)
   {
      log.fatal(format(caller, msg), thrown);
   }

   /**
    * Builds the text passed to every level. For example, caller com.x.Foo with msg "hi" gives
    * newline, "Originating class: com.x.Foo", newline, "Message: hi", newline. The leading newline
    * starts the block on its own line after the log prefix. A null caller throws
    * NullPointerException, and a null msg is appended as "null".
    */
   private String format(Class caller, String msg)
   {
      StringBuffer buffer = new StringBuffer();
      buffer.append(newline);

      buffer.append("Originating class: ");
      buffer.append(caller.getName());
      buffer.append(newline);
      buffer.append("Message: ");
      buffer.append(msg);
      buffer.append(newline);

      return buffer.toString();
   }
}
