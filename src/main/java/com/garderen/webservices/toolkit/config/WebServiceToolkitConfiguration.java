package com.garderen.webservices.toolkit.config;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Reads flags from the ServletContext init parameters and applies
 * them to the {@link Configuration}.
 * 
 */
public class WebServiceToolkitConfiguration implements ServletContextListener
{
   private static final String CONFIG_DIRECTORY = "/WEB-INF/system/webservices/";

   public static final String CONFIG_DIR_KEY="configuration_directory";
   public static final String SIGN_SOAP_KEY="sign_soap_envelope";
   public static final String SIGN_HTTP_KEY="sign_http_header";
   public static final String DISABLE_SECURITY_KEY="disable_all_security";
   public static final String IGNORE_FILESYSTEM_RESOURCES = "ignore_filesystem_resources";
   
   /**
    * Passes the ServletContext to the {@link Configuration} and applies
    * the flags for signing the SOAP envelope and the HTTP header,
    * disabling security and ignoring file system resources.
    * 
    * @param event The sole point of access to the ServletContext.
    */
   public void contextInitialized(ServletContextEvent event)
   {
      ServletContext ctxt = event.getServletContext();
      
      // The context is handed over before any flag is applied.
      Configuration.setWebAppContext(ctxt);
      applyFlags(ctxt);
   }


   /**
    * Does nothing.
    * 
    * @param event The sole point of access to the ServletContext.
    */
   public void contextDestroyed(ServletContextEvent event)
   {
   }

   /**
    * A flag changes only when its init parameter is present and non-empty; otherwise Configuration
    * keeps its current value. The value is trimmed, then compared case-sensitively. " true " turns
    * a flag on, while "TRUE", "yes" or all-blank text turns it off.
    */
   private void applyFlags(ServletContext ctxt)
   {
       String value = ctxt.getInitParameter(SIGN_SOAP_KEY);
       if (value != null && value.length() > 0)
       {
          Configuration.setSignSoapEnvelope("true".equals(value.trim()));
       }
       
       value = ctxt.getInitParameter(SIGN_HTTP_KEY);
       if (value != null && value.length() > 0)
       {
          Configuration.setSignHttpHeader("true".equals(value.trim()));
       }

       value = ctxt.getInitParameter(DISABLE_SECURITY_KEY);
       if (value != null && value.length() > 0)
       {
          Configuration.setSecurityDisabled("true".equals(value.trim()));
       }
       value = ctxt.getInitParameter(IGNORE_FILESYSTEM_RESOURCES);
       if (value != null && value.length() > 0)
       {
          Configuration.setIgnoreFileSystemResources("true".equals(value.trim()));
       }       
   }
}
