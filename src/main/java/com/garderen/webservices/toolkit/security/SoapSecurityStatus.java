package com.garderen.webservices.toolkit.security;

/**
 * Use this class to determine if the web service invocation is secured.
 * These methods are used by the SecurityHandler.
 * 
 */
public class SoapSecurityStatus {

  private static InheritableThreadLocal status = new InheritableThreadLocal();

  public static void setSecured(boolean stat) {
    SoapSecurityStatus.status.set(stat? "": null);
  }

  public static boolean isSecured() {
    return SoapSecurityStatus.status.get() != null;
  }

}
