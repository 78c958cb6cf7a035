/*
 * Logging contract in which every message carries the calling class. There are five levels, each
 * with an optional Throwable overload.
 */
package com.garderen.webservices.toolkit.config;

public interface SoapLogger
{

   /**
    * Reports whether debug output would be written for the given caller.
    */
   public boolean isDebugging(Class caller);

   public void debug(Class caller, String msg);

   public void debug(Class caller, String msg, Throwable thrown);

   public void info(Class caller, String msg);

   public void info(Class caller, String msg, Throwable thrown);

   public void warning(Class caller, String msg);

   public void warning(Class caller, String msg, Throwable thrown);

   public void error(Class caller, String msg);

   public void error(Class caller, String msg, Throwable thrown);

   public void fatal(Class caller, String msg);

   public void fatal(Class caller, String msg, Throwable thrown);

}
