/*
 * A notary that reports itself enabled but not required and does nothing when signing, verifying
 * or handling responses, so every message passes unchanged.
 */
package com.garderen.webservices.toolkit.security;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;

public class AlwaysAcceptSoapNotary
   implements AxisSoapNotary
{

   public AlwaysAcceptSoapNotary()
   {
   }

   public boolean isEnabled()
   {
      return true;
   }

   public boolean isRequired()
   {
      return false;
   }

   /**
    * The argument is ignored, so isEnabled and isRequired keep their fixed answers.
    */
   public void setEnabled(boolean val)
   {
   }

   public void setRequired(boolean val)
   {
   }

   public void makeSignature(MessageContext msgContext, String serviceName)
      throws AxisFault
   {
   }

   public void verifySignature(MessageContext msgContext, String serviceName)
      throws AxisFault
   {
   }

   public void handleResponse(MessageContext msgContext, String serviceName)
      throws AxisFault
   {
   }
}
