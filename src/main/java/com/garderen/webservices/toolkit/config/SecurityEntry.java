package com.garderen.webservices.toolkit.config;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * A simple data class corresponding to a service entry in a
 * <code>security.xml</code> file.
 * <p>
 * Two instances of SecurityEntry are considered equal if the
 * following conditions are met:
 * <ol>
 *   <li>The service names match</li>
 *   <li>The Notary names match</li>
 *   <li>At least one provided endpoint address overlaps</li>
 * </ol>
 * <p>
 * The hashCode() method uses the Notary name and the service name
 * alone, since the flags are not compared and overlapping endpoint
 * lists need not be the same.
 * 
 **/
class SecurityEntry
{
   private String name;
   private String notary;
   /**
    * An entry without flag settings is disabled but still requires a signature.
    */
   private boolean enabled = false;
   private boolean signature_required = true;
   private Vector endpointAddressList = new Vector();

   /**
    * Constructs an instance with no field values.
    */
   public SecurityEntry()
   {}

   /**
    * Gets the service name.
    * 
    * @return The service name.
    */
   public String getName()
   {
      return name;
   }

   /**
    * Sets the service name.
    * 
    * @param name The service name.
    */
   public void setName(String name)
   {
      this.name = name;
   }

   /**
    * Gets the Notary name.
    * 
    * @return The Notary name.
    */
   public String getNotary()
   {
      return notary;
   }

   /**
    * Sets the Notary name.
    * 
    * @param notary The Notary name
    */
   public void setNotary(String notary)
   {
      this.notary = notary;
   }

   /**
    * Gets the flag indicating whether security is enabled
    * for this service entry.
    * 
    * @return The flag indicating whether security is enabled.
    */
   public boolean isEnabled()
   {
      return enabled;
   }

   /**
    * Sets the flag indicating whether security is enabled
    * for this service entry.
    * 
    * @param enabled The flag indicating whether security is enabled.
    */
   public void setEnabled(boolean enabled)
   {
      this.enabled = enabled;
   }

   /**
    * Gets the flag indicating whether a signature on the incoming
    * SOAP message is required.
    * 
    * @return The signature required flag.
    */
   public boolean isSignatureRequired()
   {
      return signature_required;
   }


   /**
    * Sets the flag indicating whether a signature on the incoming
    * SOAP message is required.
    * 
    * @param signature_required The signature required flag.
    */
   public void setSignatureRequired(boolean signature_required)
   {
      this.signature_required = signature_required;
   }

   /**
    * Gets the list of endpoints associated with this service entry. The
    * returned collection is unmodifiable.
    * 
    * @return The list of endpoints associated with this service entry.
    */
   public List getEndpointAddressList()
   {
      // The view wraps the live list, so later additions show through it.
      return Collections.unmodifiableList(endpointAddressList);
   }

   /**
    * Replaces the list of endpoints associated with this service entry.
    * 
    * @param endpointAddressList The list of endpoints for this service
    *                            entry.
    */
   public void setEndpointAddressList(List endpointAddressList)
   {
      // The argument is copied, so later changes to it do not affect this entry. Null or empty
      // leaves no addresses. Elements must be EndpointAddress instances, because the overlap check
      // casts them.
      this.endpointAddressList.clear();
      if (endpointAddressList != null && !endpointAddressList.isEmpty())
      {
         this.endpointAddressList.addAll(endpointAddressList);
      }
   }

   /**
    * Adds an endpoint address.
    * 
    * @param endpointAddress The endpoint address to add.
    * 
    * @throws MalformedURLException If the given address string is not valid.
    */
   public void addEndpointAddress(String endpointAddress) throws MalformedURLException
   {
      // The address is parsed now, so a bad URL fails here instead of at lookup. A null address
      // throws IllegalArgumentException.
      endpointAddressList.add(new EndpointAddress(endpointAddress));
   }   

   /**
    * Checks to see if the given endpoint address string is an element of
    * the list of endpoint addresses.
    * 
    * @param endpointAddressString The endpoint address string.
    * 
    * @return <code>true</code> if it exists, <code>false</code> otherwise.
    * 
    * @throws MalformedURLException If a fault occurs while constructing
    *                               the temporary EndpointAddress instance.
    */
   public boolean endpointAddressContains(String endpointAddressString)
      throws MalformedURLException
   {
      EndpointAddress ea = new EndpointAddress(endpointAddressString);
      return endpointAddressInList(ea, getEndpointAddressList());
   }
   
   /**
    * Performs a basic validation on the contents of this object.
    *  
    * @return <code>true</code> if both the service name and Notary
    *        exist, <code>false</code> otherwise. 
    */
   boolean validate()
   {
      // An empty string counts as missing, just like null.
      return isNonEmpty(name) && isNonEmpty(notary);
   }

   private boolean isNonEmpty(String text)
   {
      return (text != null && text.length() > 0);
   }
   
   /**
    * Compares the given argument for equality with this instance. This
    * implementation compares the Notary name and the service name, and
    * checks whether the endpoint address lists overlap.
    * 
    * @param o The Object to compare.
    * 
    * @return <code>true</code> if the provided object is an equivalent
    *         instance, <code>false</code> otherwise.
    */
   public boolean equals(Object o)
   {
      // The flags are not compared. Two entries with the same names and no addresses are equal,
      // but an entry with no addresses never equals one that has some.
      if (o == this)
      {
         return true;
      }
      
      boolean equal = false;
      
      if (o instanceof SecurityEntry)
      {
         SecurityEntry entry = (SecurityEntry) o;
         equal = ((notary == null && entry.getNotary() == null) || 
                   (notary != null && notary.equals(entry.getNotary()))) &&
                 ((name == null && entry.getName() == null) ||
                  (name != null && name.equals(entry.getName()))) &&
                 endpointAddressListsOverlap(entry.getEndpointAddressList(), 
                                             endpointAddressList);
      }
      
      return equal;
   }

   /**
    * Returns the hashcode for this instance. This implementation
    * calculates the hashcode from the Notary name and the service name.
    * 
    * @return The hashcode for this instance.
    */
   public int hashCode()
   {
      int result = 19;
      if (notary != null)
      {
         result = 37 * result + notary.hashCode();
      }
      if (name != null)
      {
         result = 37 * result + name.hashCode();
      }
      
      return result;
   }

   private boolean endpointAddressListsOverlap(List list1, List list2)
   {
      if ((list1 == null && list2 == null) ||
          (list1 != null && list1.isEmpty() && 
           (list2 != null && list2.isEmpty())))
      {
         return true;
      }
      
      boolean matchFound = false;
      
      if (list2 != null && list1 != null && !list1.isEmpty())
      {
         EndpointAddress endpointAddress;

         // Stops at the first address of list2 that is also in list1.
         for (int i = 0; i < list2.size() && !matchFound; i++)
         {
            endpointAddress = (EndpointAddress) list2.get(i);
            matchFound = endpointAddressInList(endpointAddress, list1);
         }
      }
      
      return matchFound;
   }

   private boolean endpointAddressInList(EndpointAddress endpointAddress, List list1)
   {
      return (list1 != null && list1.contains(endpointAddress));
   }

   /**
    * A nested class encapsulating an endpoint address.
    * 
    **/
   private class EndpointAddress
   {
      private String protocol;
      private String authority;
      private String path;
      private String query;
      private String fragment;
      
      /**
       * Fields are set only in the constructor, so the cached value stays valid. A true hash of 0
       * is simply recomputed on each call.
       */
      private volatile int hashCode = 0;
      
      /**
       * Creates an instance with the endpoint address.
       * 
       * @param address The endpoint address string.
       * 
       * @throws MalformedURLException If the given string is not
       *                               a valid endpoint address.
       */
      public EndpointAddress(String address) throws MalformedURLException
      {
         if (address == null)
         {
            throw new IllegalArgumentException("Address cannot be null.");
         }
         // java.net.URL throws MalformedURLException for a string without a known protocol. The
         // query and fragment are null when absent.
         URL url = new URL(address);
         this.protocol = url.getProtocol();
         this.authority = url.getAuthority();
         this.path = url.getPath();
         this.query = url.getQuery();
         this.fragment = url.getRef();
      }
      
      public String getProtocol()
      {
         return protocol;
      }
      public String getAuthority()
      {
         return authority;
      }
      public String getPath()
      {
         return path;
      }
      public String getQuery()
      {
         return query;
      }
      public String getFragment()
      {
         return fragment;
      }
      
      /**
       * Compares the given class instance with this instance for equality
       * by protocol, authority, path, query and fragment.
       * 
       * @param o The Object to test.
       * 
       * @return <code>true</code> if the given class instance is determined
       *         to be equivalent to this instance, <code>false</code> otherwise.
       */
      public boolean equals(Object o)
      {
         if (o == this)
         {
            return true;
         }
         
         boolean equals = false;
         
         if (o instanceof EndpointAddress)
         {
            EndpointAddress ea = (EndpointAddress) o;
            
            // Protocol and authority ignore case, while path, query and fragment are
            // case-sensitive. hashCode lowercases the same two parts so that equal addresses hash
            // alike.
            equals = protocol.equalsIgnoreCase(ea.getProtocol()) &&
            authority.equalsIgnoreCase(ea.getAuthority()) &&
            path.equals(ea.getPath()) &&
            ((query == null && ea.getQuery() == null) ||
               (query != null && query.equals(ea.getQuery()))) &&
               ((fragment == null && ea.getFragment() == null) ||
                  (fragment != null && fragment.equals(ea.getFragment())));
         }
         
         return equals;
      }
      
      public int hashCode()
      {
         //
         // computed lazily and cached; 0 means not yet computed
         //
         if (hashCode == 0)
         {
            int result = 17;
            result = 37 * result + protocol.toLowerCase().hashCode();
            result = 37 * result + authority.toLowerCase().hashCode();
            result = 37 * result + path.hashCode();
            if (query != null)
            {
               result = 37 * result + query.hashCode();
            }
            if (fragment != null)
            {
               result = 37 * result + fragment.hashCode();
            }
            hashCode = result;
         }
         
         return hashCode;
      }
   }   
}
