package com.garderen.webservices.toolkit.security;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;

/**
 *
 *This Notary denies access for every invocation.
 *
 */
public class AlwaysDenySoapNotary
   implements AxisSoapNotary
{

   /**
    * errMsg is appended to every fault message after "Access Not Allowed for Service: <name>. ". A
    * null errMsg appears as the text "null".
    */
   public AlwaysDenySoapNotary(String errMsg)
   {
      this.errMsg = errMsg;
   }

   /**
    * @see com.garderen.webservices.toolkit.security.AxisSoapNotary#isEnabled()
    */
   public boolean isEnabled()
   {
      // Fixed values; the setters below have no effect.
      return false;
   }

   /**
    * @see com.garderen.webservices.toolkit.security.AxisSoapNotary#isRequired()
    */
   public boolean isRequired()
   {
      return true;
   }

   /**
    * @see com.garderen.webservices.toolkit.security.AxisSoapNotary#setRequired(boolean)
    */
   public void setRequired(boolean val)
   {
   }

   /**
    * @see com.garderen.webservices.toolkit.security.AxisSoapNotary#setEnabled(boolean)
    */
   public void setEnabled(boolean val)
   {
   }

   /**
    * Will throw an exception before reaching the end
    */
   public void makeSignature(MessageContext msgContext, String serviceName)
         throws AxisFault {
      // Signing, verifying and response handling all fail, so no call through this notary
      // completes.
      throw new AxisFault("Access Not Allowed for Service: " + serviceName + ". " + errMsg);
   }

   /**
    * Will throw an exception before reaching the end
    */
   public void verifySignature(MessageContext msgContext, String serviceName)
         throws AxisFault {
      throw new AxisFault("Access Not Allowed for Service: " + serviceName + ". " + errMsg);
   }

   /**
    * Will throw an exception before reaching the end
    */
   public void handleResponse(MessageContext msgContext, String serviceName)
         throws AxisFault {
      throw new AxisFault("Access Not Allowed for Service: " + serviceName + ". " + errMsg);
   }

   private String errMsg;
}
