package com.garderen.webservices.toolkit.security;

import com.garderen.shared.security.config.ConfigurationAdapter;
import com.garderen.shared.security.exception.VignetteSecurityException;
import com.garderen.shared.security.soap.axis.handler.AxisSecurityHelper;
import com.garderen.webservices.toolkit.config.Configuration;
import com.garderen.webservices.toolkit.config.SoapLogger;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;

 /**
 *
 *Base class for VSS Invocation Based Notary. See description in 
 *{@link #makeSignature(MessageContext, InvocationInfo)} for application process.
 *
 */
public abstract class AbstractVSSNotary implements AxisSoapInvocationNotary {

   /**
    * Returns the ConfigurationAdaptor that makesSignature and handles responses
    * 
    * @param invocationInfo InvocationInfo that is used determine the appropriate ConfigurationAdaptor
    * @return ConfigurationAdaptor for processing request
    */
   public abstract ConfigurationAdapter getConfigurationAdapter( InvocationInfo invocationInfo );
   
   /* 
    * @see com.garderen.webservices.toolkit.security.AxisSoapNotary#isEnabled()
    */
   public boolean isEnabled() {
      // Plain flag; nothing in this class reads it.
      return enabled;
   }

   /* 
    * @see com.garderen.webservices.toolkit.security.AxisSoapNotary#isRequired()
    */
   public boolean isRequired() {
      return required;
   }

   /* 
    * @see com.garderen.webservices.toolkit.security.AxisSoapNotary#setEnabled(boolean)
    */
   public void setEnabled( boolean enabled ) {
      this.enabled = enabled;
   }

   /* 
    * @see com.garderen.webservices.toolkit.security.AxisSoapNotary#setRequired(boolean)
    */
   public void setRequired( boolean required ) {
      this.required = required;
   }

   /**
    * @see com.garderen.webservices.toolkit.security.AxisSoapNotary#makeSignature(org.apache.axis.MessageContext, String)
    * 
    * @param String serviceName to construct an InvocationInfo for processing request
    * @throws AxisFault any exceptions when making a signature for the request
    */
   public void makeSignature( MessageContext msgContext, String serviceName ) throws AxisFault {
      // The new InvocationInfo carries only the service name: no message context, client true,
      // pastPivot false. InjectableVSSNotary therefore returns a null adapter on this path.
      makeSignature( msgContext, new InvocationInfo( serviceName ) );
   }

   /* 
    * @see com.garderen.webservices.toolkit.security.AxisSoapInvocationNotary#makeSignature(org.apache.axis.MessageContext, 
    *                      com.garderen.webservices.toolkit.security.InvocationInfo)
    * 
    * Notes:
    * RS/VSS Invocation Based Notary applies signature to request thru the VSS Helper
    * 
    */
   public void makeSignature( MessageContext msgContext, InvocationInfo invocationInfo )
      throws AxisFault {
      logger.debug( getClass(), "Entering makeSignature" );
      // Delegates fully to the VSS helper; no signature element is built in this class.
      signOutgoingRequests( msgContext, invocationInfo );
      logger.debug( getClass(), "Exiting makeSignature" );
   }

   /* 
    * @see com.garderen.webservices.toolkit.security.AxisSoapNotary#verifySignature(org.apache.axis.MessageContext, String)
    * 
    * @param String serviceName to construct an InvocationInfo for processing request
    */
   public void verifySignature( MessageContext msgContext, String serviceName )
      throws AxisFault {
      // Same wrapping as makeSignature: only the service name is known.
      verifySignature( msgContext, new InvocationInfo( serviceName ) );
   }

   /* 
    * @see com.garderen.webservices.toolkit.security.AxisSoapInvocationNotary#verifySignature(org.apache.axis.MessageContext, 
    *                      com.garderen.webservices.toolkit.security.InvocationInfo)
    */
   public void verifySignature( MessageContext msgContext, InvocationInfo invocationInfo )
      throws AxisFault {
      logger.debug( getClass(), "Entering verifySignature" );
      verifyIncomingRequests( msgContext, invocationInfo );
      logger.debug( getClass(), "Exiting verifySignature" );
   }

   /* 
    * @see com.garderen.webservices.toolkit.security.AxisSoapNotary#handleResponse(org.apache.axis.MessageContext, String)
    * 
    * @param String serviceName to construct an InvocationInfo for processing request
    */
   public void handleResponse( MessageContext msgContext, String serviceName )
      throws AxisFault {
      // The InvocationInfo overload does nothing here; InjectableVSSLicenseNotary overrides it to
      // validate responses.
      handleResponse( msgContext, new InvocationInfo( serviceName ) );
   }

   /* 
    * @see com.garderen.webservices.toolkit.security.AxisSoapInvocationNotary#handleResponse(org.apache.axis.MessageContext, 
    *                      com.garderen.webservices.toolkit.security.InvocationInfo)
    */
   public void handleResponse( MessageContext msgContext, InvocationInfo invocationInfo )
      throws AxisFault {
   }

   /**
    * Passes the MessageContext and InvocationInformation to the VSS helper for a specific configuration
    * for signing.
    * 
    * @param msgContext  The SOAP message context containing the SOAP message.
    * @param invocationInfo Information about the current invocation
    * @throws AxisFault any Exception when making the signature
    */
   private void signOutgoingRequests( MessageContext msgContext, InvocationInfo invocationInfo )
         throws AxisFault {
      // A new helper is created on every call and given whatever adapter the subclass returns,
      // which may be null.
      try {

         // Get the config adaptor
         ConfigurationAdapter ca = getConfigurationAdapter( invocationInfo );
         // Notarize the request
         AxisSecurityHelper securityHelper = new AxisSecurityHelper();
         securityHelper.setConfigAdapter( ca );
         securityHelper.notarizeOutboundRequest( msgContext );
      } catch ( VignetteSecurityException e ) {
         // Only VignetteSecurityException is converted; unchecked exceptions pass through
         // unchanged.
         throw AxisFault.makeFault( e );
      }
   }
   /**
    * Passes the MessageContext and InvocationInformation to the VSS helper for a specific configuration
    * for validating
    * 
    * @param msgContext  The SOAP message context containing the SOAP message.
    * @param invocationInfo Information about the current invocation
    * @throws AxisFault any Exception when validating the signature
    */
   private void verifyIncomingRequests( MessageContext msgContext, InvocationInfo invocationInfo )
         throws AxisFault {
      try {

         // Get the config adaptor
         ConfigurationAdapter ca = getConfigurationAdapter( invocationInfo );
         // Validate the request
         AxisSecurityHelper securityHelper = new AxisSecurityHelper();
         securityHelper.setConfigAdapter( ca );
         // Validates the inbound request; failures surface as VignetteSecurityException and become
         // an AxisFault.
         securityHelper.validateInboundRequest( msgContext );
      } catch ( VignetteSecurityException e ) {
         throw AxisFault.makeFault( e );
      }
   }
 
   /** boolean flag of enabled */
   private boolean enabled;
   /** boolean flag of required */
   private boolean required;

   /** soap logger */
   protected final SoapLogger logger = Configuration.getLogger();
}
