package com.garderen.webservices.toolkit.security;

import com.garderen.shared.security.config.ConfigurationAdapter;
import com.garderen.shared.security.exception.VignetteSecurityException;
import com.garderen.shared.security.soap.axis.handler.AxisSecurityHelper;

import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;

/**
 * Adds response validation to InjectableVSSNotary. Both handleResponse overloads end up here,
 * because the String form in AbstractVSSNotary delegates to this one.
 */
public class InjectableVSSLicenseNotary extends InjectableVSSNotary {
   public InjectableVSSLicenseNotary() {
   }

   /** 
    * For VSS License Notary
    * Receives the incoming response and passes it to the VSS Security Helper for License validation.
    * 
    * @param msgContext  The SOAP message context containing the SOAP message.
    * @param invocationInfo Information about the current invocation
    * @throws AxisFault any Exception when parsing the incoming response
    */
   public void handleResponse(MessageContext msgContext, InvocationInfo invocationInfo)
         throws AxisFault {
      logger.debug(getClass(), "Entering handleResponse");
      // The adapter comes from the InvocationInfo's own message context, not from msgContext.
      try {

         // Get the config adaptor
         ConfigurationAdapter ca = getConfigurationAdapter( invocationInfo );
         // Validate the response
         AxisSecurityHelper securityHelper = new AxisSecurityHelper();
         securityHelper.setConfigAdapter( ca );
         securityHelper.validateInboundResponse(msgContext);
      } catch (VignetteSecurityException e) {
         throw AxisFault.makeFault(e);
      } catch (SOAPException e) {
         throw AxisFault.makeFault(e);
      }
      // Not logged when validation throws.
      logger.debug(getClass(), "Exiting handleResponse");

   }

}
