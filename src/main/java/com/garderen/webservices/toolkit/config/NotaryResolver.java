/*
 * Picks the AxisSoapNotary for a web service invocation from a map whose keys are SecurityEntry
 * objects and whose values are notaries. getNotary branches on whether the invocation is a client
 * or a server. A server matches on service name alone and takes the first match. A client uses a
 * lone name match directly; otherwise it narrows the name matches by endpoint address and takes
 * the first survivor. When nothing matches, null is returned.
 */
package com.garderen.webservices.toolkit.config;

import com.garderen.webservices.toolkit.security.AxisSoapNotary;
import com.garderen.webservices.toolkit.security.InvocationInfo;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Maps an {@link com.garderen.webservices.toolkit.security.AxisSoapNotary}
 * from a 
 * {@link com.garderen.webservices.toolkit.config.SecurityEntry}, given
 * the current invocation of a web service client or service.
 * 
 **/
public class NotaryResolver
{
   /**
    * Held as given, not copied, so later changes by the caller are visible here. The casts below
    * require SecurityEntry keys and AxisSoapNotary values.
    */
   Map notaries;
   /**
    * Fetched once from Configuration when the class is initialised and shared by all instances.
    */
   private static SoapLogger logger = Configuration.getLogger();
   
   /**
    * Creates an instance with the Map of Notaries and SecurityEntries.
    * 
    * @param notaries A Map of Notaries.
    */
   public NotaryResolver(Map notaries)
   {
      this.notaries = notaries;
   }
   
   /**
    * Gets the Notary corresponding to the given invocation.
    * 
    * @param i An invocation.
    * 
    * @return The Notary corresponding to the given invocation.
    */
   public AxisSoapNotary getNotary(InvocationInfo i) throws MalformedURLException
   {
      AxisSoapNotary n = null;
      if (i.isClient())
      {
         n = getNotaryForClient(i); 
      }
      else
      {
         n = getNotaryForServer(i);
      }
      
      return n;
   }
   
   private AxisSoapNotary getNotaryForServer(InvocationInfo i)
   {
      logger.debug(getClass(), "Entering getNotaryForServer");
      AxisSoapNotary n = null;
      
      Vector v = getEntriesByServiceName(i.getServiceName());
      if (v.size() > 0)
      {
         logger.debug(getClass(), "getNotaryForServer - matched (" + v.size() +
                   ") entries by service name: " + i.getServiceName() + " using first match.");
         // The vector follows the map's key iteration order, so when several entries share a name,
         // which one wins depends on the map implementation.
         n = (AxisSoapNotary) notaries.get(v.elementAt(0));
      }
      

      if (n == null)
      {
         logger.debug(getClass(), "getNotaryForServer - no matching Notary found.");
      }
      logger.debug(getClass(), "Exiting getNotaryForServer");
      return n;
   }

   private AxisSoapNotary getNotaryForClient(InvocationInfo i) throws MalformedURLException
   {
      logger.debug(getClass(), "Entering getNotaryForClient");
      AxisSoapNotary n = null;
      
      Vector v = getEntriesByServiceName(i.getServiceName());
      // A single name match is used without checking the endpoint. With zero matches the else
      // branch filters an empty vector, which yields nothing and leaves n null.
      if (v.size() == 1)
      {
         //
         // one possible match found - use it
         //
         logger.debug(getClass(), "getNotaryForClient - single match by service name: " + i.getServiceName());
         n = (AxisSoapNotary) notaries.get(v.elementAt(0));
      }
      else
      {
         //
         // narrow the matches by the endpoint address
         //
         v = getEntriesByEndpoint(v, i.getEndpointAddress());
         if (v.size() > 0)
         {
            logger.debug(getClass(), "getNotaryForClient - matched (" + v.size() +
                      ") entries by endpoint address: " + i.getEndpointAddress() + " using first match.");
            n = (AxisSoapNotary) notaries.get(v.elementAt(0));
         }
      }

      if (n == null)
      {
         logger.debug(getClass(), "getNotaryForClient - no matching Notary found.");
      }
      logger.debug(getClass(), "Exiting getNotaryForClient");
      return n;
   }

   /**
    * Each entry parses endpointAddress as a URL, so a malformed address throws
    * MalformedURLException out of getNotary. An empty input vector parses nothing and returns an
    * empty vector.
    */
   private Vector getEntriesByEndpoint(Vector entries, String endpointAddress) throws MalformedURLException
   {
      Vector v = new Vector();
      Iterator iter = entries.iterator();
      while (iter.hasNext())
      {
         SecurityEntry e = (SecurityEntry) iter.next();
         if (e.endpointAddressContains(endpointAddress))
         {
            v.add(e);
         }
      }
      
      return v;
   }

   /**
    * Every key must have a non-null name or equals throws NullPointerException. A null serviceName
    * never matches.
    */
   private Vector getEntriesByServiceName(String serviceName)
   {
      Vector v = new Vector();
      Iterator iter = notaries.keySet().iterator();
      while (iter.hasNext())
      {
         SecurityEntry e = (SecurityEntry) iter.next();
         if (e.getName().equals(serviceName))
         {
            v.add(e);
         }
      }
      
      return v;
   }
}
