/*
 * Describes a portal link that takes query parameters and page-context values, can be marked as a
 * forward or a partial-page request, and renders through toString.
 */
package com.garderen.portal.website.enduser;

public interface PortalURI
{
  public String toString();

  public void addParameter(String name, String value);

  public void addParameter(String name, String[] values);

  public void setForward(boolean forward);

  public boolean isForward();

  public boolean isRedirect();

  public PortalURI setPageContextParameter(String context, String key, String value);

  public void setPartialPageURI();

  public boolean isPartialPageURI();
}
