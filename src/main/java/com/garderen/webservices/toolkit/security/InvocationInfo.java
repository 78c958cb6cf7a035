/*
 * Mutable holder for details of one service call: service name, endpoint address, system id, the
 * SOAP message context, and whether the call is on the client side and past the pivot. Every field
 * is read and written through plain getters and setters. toString reports only the name, endpoint
 * and both flags, omitting systemId and the message context.
 */
package com.garderen.webservices.toolkit.security;

import javax.xml.rpc.handler.soap.SOAPMessageContext;

public class InvocationInfo {

   public InvocationInfo(String serviceName) {
      this.serviceName = serviceName;
   }

   public boolean isPastPivot() {
      return pastPivot;
   }

   public void setPastPivot(boolean pastPivot) {
      this.pastPivot = pastPivot;
   }

   public boolean isClient() {
      return client;
   }

   public void setClient(boolean client) {
      this.client = client;
   }

   public String getServiceName() {
      return serviceName;
   }

   public void setServiceName(String serviceName) {
      this.serviceName = serviceName;
   }

   public String getEndpointAddress() {
      return endpointAddress;
   }

   public void setEndpointAddress(String endpointAddress) {
      this.endpointAddress = endpointAddress;
   }

   public String getSystemId() {
      return systemId;
   }

   public void setSystemId(String systemId) {
      this.systemId = systemId;
   }

   public SOAPMessageContext getMessageContext() {
      return msgContext;
   }

   public void setMessageContext(SOAPMessageContext msgContext) {
      this.msgContext = msgContext;
   }

   public String toString() {
      StringBuffer sb = new StringBuffer();

      // Example output: "[serviceName: Orders | endointAddress: null | isClient: true | pastPivot:
      // false]" for a fresh instance.
      sb.append("[");
      sb.append("serviceName: ").append(getServiceName());
      sb.append(" | ");
      sb.append("endointAddress: ").append(getEndpointAddress());
      sb.append(" | ");
      sb.append("isClient: ").append(isClient());
      sb.append(" | ");
      sb.append("pastPivot: ").append(isPastPivot());
      sb.append("]");

      return sb.toString();
   }

   /** A new instance starts as a client call before the pivot. */
   boolean pastPivot = false;
   boolean client = true;
   String serviceName;
   String endpointAddress;
   String systemId;
   SOAPMessageContext msgContext;

}
