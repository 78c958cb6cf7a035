package com.garderen.webservices.toolkit.security;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;

/**
 * This inteface represents a SOAP Notary who has enough domain knowledge
 * to sign an outgoing SOAP request if it desires to, who can verify that a
 * request has been notarized, and who can act on the response.
 */
public interface AxisSoapNotary
{

   /**
    * No code shown here reads this flag.
    */
   public boolean isEnabled();

   /**
    * In AbstractSoapNotary, true makes a request with no signature data fail verification; false
    * lets it pass unverified.
    */
   public boolean isRequired();

   /**
    * Implementations may ignore this; the Always* notaries do.
    */
   public void setEnabled(boolean flag);

   public void setRequired(boolean flag);

   /**
    * This method is invoked prior to soap message being passed off to next handler in chain
    * 
    * @param msgContext The SOAP message context containing the unsigned SOAP message.
    * @throws AxisFault any exception when making the signature
    */
   public void makeSignature(MessageContext msgContext, String serviceName)
         throws AxisFault;

   /**
    * This method is invoked prior to being passed off to the service handler
    * 
    * @param msgContext The SOAP message context containing the SOAP message.
    * @throws AxisFault any exception when verifying and incoming request
    */
   public void verifySignature(MessageContext msgContext, String serviceName)
         throws AxisFault;

   /**
    * This method is invoked after a response is passed back to the session bean
    * 
    * @param msgContext
    * @throws AxisFault
    */
   public void handleResponse(MessageContext msgContext, String serviceName)
         throws AxisFault;
}
