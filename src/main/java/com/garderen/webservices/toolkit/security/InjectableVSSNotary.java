package com.garderen.webservices.toolkit.security;

import com.garderen.shared.security.config.ConfigurationAdapter;

 /**
 *
 * This class will retrieve a VSS configuration from the MessageContext
 * for use in signing requests.
 *
 */
public class InjectableVSSNotary extends AbstractVSSNotary {
   
   /**
    * This is the name of the property to look for when searching the MessageContext
    */
   public static final String CONFIGURATION_ADAPTER_PROPERTY_NAME   = "com.garderen.webservices.toolkit.security.vss.configadapter";
   
   /**
    * Retrieve the configuration from the MessageContext set with CONFIGURATION_ADAPTER_PROPERTY_NAME
    * key name.
    */
   public ConfigurationAdapter getConfigurationAdapter( InvocationInfo invocationInfo ) {
      // Stays null when the InvocationInfo or its context is missing, or the property holds
      // another type.
      ConfigurationAdapter adapter = null;
      // Reads the SOAPMessageContext stored in the InvocationInfo; callers must set it there and
      // put the adapter under CONFIGURATION_ADAPTER_PROPERTY_NAME.
      if ( invocationInfo != null && invocationInfo.getMessageContext() != null ) {
         Object obj = invocationInfo.getMessageContext().getProperty( CONFIGURATION_ADAPTER_PROPERTY_NAME );
         if ( obj != null && obj instanceof ConfigurationAdapter ) {
            adapter = ( ConfigurationAdapter ) obj;
         } else if ( obj != null ) {
            // The wrong-typed object is ignored, but a warning with its class name is logged.
            logger.warning( getClass(),
               "Object found in MessageContext but it is not an instance of "
                  + "ConfigurationAdapter. It is an instance of " + obj.getClass().getName()
                  + ". Default VSS configuration will be used." );
         } else {
            if ( logger.isDebugging( getClass() ) )
               logger.debug( getClass(),
                  "No Configuration Adaptor found in MessageContext. Default VSS configuration will be used." );
         }
      }
      return adapter;
   }

}
