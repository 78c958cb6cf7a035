package com.garderen.portal.website.enduser;

/**
 * A portal link that renders through toString and can be sent as a redirect or a forward.
 */
public abstract interface PortalURI
{
  public abstract String toString();

  public abstract void addParameter(String name, String value);

  public abstract void addParameter(String name, String[] values);

  public abstract void setForward(boolean forward);

  public abstract boolean isForward();

  public abstract boolean isRedirect();

  /**
   * Returns this URI so calls can be chained.
   */
  public abstract PortalURI setPageContextParameter(String context, String key, String value);

  public abstract void setPartialPageURI();

  public abstract boolean isPartialPageURI();
}
