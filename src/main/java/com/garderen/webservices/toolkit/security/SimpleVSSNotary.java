/*
 * Gives each invocation a fixed configuration adapter, which takes the key from a system property
 * named after this class or else a built-in default. It also sets a 60-second drift limit and a
 * 100-element nonce cache.
 */
package com.garderen.webservices.toolkit.security;

import com.garderen.shared.security.config.ConfigurationAdapter;

public class SimpleVSSNotary extends AbstractVSSNotary {

  public SimpleVSSNotary() { super(); }

  public ConfigurationAdapter getConfigurationAdapter(InvocationInfo info) {
    // A new adapter is made for each call, and the InvocationInfo is not used.
    return new VSSConfigurationAdapter();
  }
  
  private static class VSSConfigurationAdapter implements ConfigurationAdapter {
    
    public String getKey() {
      // The property is read on every call, so a change takes effect on the next lookup.
      return System.getProperty(SimpleVSSNotary.class.getName() + ".key", "changeMe");
    }
  
   public int getMaxDriftTime() {
     // must be within 60 seconds of server.
     return 60000;
   }
   
   public String getNotaryClassName() {
     return "com.garderen.shared.security.notary.VignetteSecurityNotary";
   }
   
   public int getNonceCacheMaxElements() {
     return 100;
   }

   public boolean getNonceCacheExpireOnMaxElements() {
     return false;
   }
  }
  
}
