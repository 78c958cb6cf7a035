package com.garderen.webservices.toolkit.security;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;

/**
 * Interface for a SOAP Invocation Based Notary.
 *
 */
public interface AxisSoapInvocationNotary extends AxisSoapNotary {

   /**
    * This method is invoked prior to soap message being passed off to next handler in chain
    * 
    * @param msgContext The SOAP message context containing the unsigned SOAP message.
    * @param invocationInfo Information about the current invocation.
    * @throws AxisFault any exception when making the signature
    */
   public void makeSignature(MessageContext msgContext, InvocationInfo invocationInfo)
         throws AxisFault;

   /**
    * This method is invoked prior to being passed off to the service handler
    * 
    * @param msgContext The SOAP message context containing the SOAP message.
    * @param invocationInfo Information about the current invocation.
    * @throws AxisFault any exception when verifying and incoming request
    */
   public void verifySignature(MessageContext msgContext, InvocationInfo invocationInfo)
         throws AxisFault;

   /**
    * This method is invoked after a response is passed back to the session bean
    * 
    * @param msgContext
    * @param invocationInfo
    * @throws AxisFault
    */
   public void handleResponse(MessageContext msgContext, InvocationInfo invocationInfo)
         throws AxisFault;
}
