/*
 * Builds portal links for the current request. Setters for template, menu item, page, action and
 * page-context values write path-info entries into a PortalURIContext, and addParameter writes its
 * query string. toString renders the context as the forward form or the redirect form, depending
 * on the forward flag, and encodes the result through the response. It first switches to an
 * absolute URL with the configured host, port and protocol when the requested security differs
 * from the request's on a selective site.
 */
package com.garderen.portal.website.enduser.internal;

import com.epicentric.settings.Settings;
import com.epicentric.settings.SettingsException;
import com.epicentric.settings.SettingsManager;
import com.garderen.portal.config.PortalSystem;
import com.garderen.portal.log.LogWrapper;
import com.garderen.portal.naming.PortalInitialContext;
import com.garderen.portal.website.enduser.PortalURI;
import com.garderen.portal.website.internal.uri.URIConstants;
import com.garderen.portal.website.internal.uri.URIConstructor;
import com.garderen.portal.website.linking.internal.BasePortalContext;
import com.garderen.portal.website.linking.internal.PortalURIFactory;

import java.util.ArrayList;
import java.util.Properties;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PortalURIImpl
  implements PortalURI
{
  /**
   * When the request is null, needAbsoluteURI is false, so host and scheme are never read from it.
   */
  private HttpServletRequest _request;
  private static final LogWrapper LOG = new LogWrapper(PortalURIImpl.class, "com.garderen.portal.website.enduser.internal");
  private HttpServletResponse _response;
  private boolean forward;
  private PortalURIContext _portalURIContext;
  /**
   * The requested security for the link; it defaults to false.
   */
  private boolean secure;
  /**
   * Page-context components in the order they were added; each call appends, and duplicates are
   * kept.
   */
  private ArrayList ctxParams;

  public PortalURIImpl(BasePortalContext context)
  {
    this.forward = false;

    this.ctxParams = new ArrayList();

    this._portalURIContext = new PortalURIContext(context.getContextPath(), context.getServletPath());

    this._response = context.getHttpServletResponse();
    this._request = context.getHttpServletRequest();
  }

  public PortalURIImpl(BasePortalContext portalContext, String servletPath)
  {
    this.forward = false;

    this.ctxParams = new ArrayList();

    this._portalURIContext = new PortalURIContext(portalContext.getContextPath(), servletPath);

    this._response = portalContext.getHttpServletResponse();
    this._request = portalContext.getHttpServletRequest();
  }

  /**
   * A configured host name wins; the request's server name is the fallback.
   */
  private String getHostName() {
    return getProperty(URIConstants.PORTAL_HOST_NAME, this._request.getServerName());
  }

  private String getHTTPPort()
  {
    return getProperty(URIConstants.PORTAL_NONSECURE_PORT, URIConstants.DEFAULTPORT);
  }

  private String getHTTPSPort()
  {
    return getProperty(URIConstants.PORTAL_SECURE_PORT, URIConstants.DEFAULTSECUREPORT);
  }

  /**
   * Looks up PortalSystem through naming on every call; a failed lookup is logged and returns the
   * default.
   */
  private String getProperty(String key, String defaultValue)
  {
    Properties props = null;
    try {
      PortalInitialContext ctx = new PortalInitialContext();
      PortalSystem portalSystem = (PortalSystem)ctx.lookup(PortalSystem.CONTEXT_URI);

      props = portalSystem.getProperties();
    } catch (NamingException e) {
      LOG.error("PortalSystem look up failed in getProperty()for key " + key);

      return defaultValue;
    }
    return props.getProperty(key, defaultValue);
  }

  /**
   * Example: a secure link requested over a plain request takes DEFAULTSECUREPROTOCOL, the port
   * from PORTAL_SECURE_PORT and the configured host; if the request's scheme already matches, the
   * context keeps its relative form.
   */
  private void setAbsoluteURLProperties()
  {
    String protocol = this._request.getScheme();
    String expectedProtocol = "";
    String port = "";

    if (isSecure()) {
      expectedProtocol = URIConstants.DEFAULTSECUREPROTOCOL;
      port = getHTTPSPort();
    } else {
      expectedProtocol = URIConstants.DEFAULTPROTOCOL;
      port = getHTTPPort();
    }

    if (!(protocol.equals(expectedProtocol))) {
      this._portalURIContext.setPortNumber(port);
      this._portalURIContext.setHostName(getHostName());
      this._portalURIContext.setProtocol(expectedProtocol);
    }
  }

  /**
   * The absolute-URL settings are written into the shared context and never reset, so they stay
   * for later toString calls.
   */
  public String toString() {
    if (needAbsoluteURI())
      setAbsoluteURLProperties();
    if (!(this.forward))
      return PortalURIFactory.safeEncodeURL(URIConstructor.construct(this._portalURIContext), this._response);

    return PortalURIFactory.safeEncodeURL(URIConstructor.constructForwardURI(this._portalURIContext), this._response);
  }

  /**
   * An absolute URL is needed only when the wanted security differs from the request's and the
   * site is selective; otherwise the link keeps the request's scheme. A context built from a
   * PortalSiteLocation alone has no request, and its location gives the scheme.
   */
  private boolean needAbsoluteURI()
  {
    return ((this._request != null) && (isSecure() != this._request.isSecure()) && (isPortalSelective()));
  }

  private boolean isPortalSelective()
  {
    // Defaults to false when the setting is absent or cannot be read; only the exact,
    // case-sensitive string "true" turns it on.
    boolean portalSelective = false;
    try {
      Settings sysSettings = SettingsManager.getInstance().getSystemSettings();

      if (null != sysSettings.getSetting("com.epi.site.Selective"))
        portalSelective = (sysSettings.getSetting("com.epi.site.Selective").equals("true") == true);
    }
    catch (SettingsException se) {
      LOG.error("isPortalSelective for key [com.epi.site.Selective] failed due to SettingsException", se);
    }

    return portalSelective;
  }

  public void addParameter(String name, String value)
  {
    // Replaces rather than appends, since this calls setQueryStringParameter; a null value removes
    // the parameter.
    this._portalURIContext.setQueryStringParameter(name, value);
  }

  public void addParameter(String name, String[] values)
  {
    this._portalURIContext.setQueryStringParameter(name, values);
  }

  public boolean isForward()
  {
    return this.forward;
  }

  public boolean isRedirect()
  {
    return (!(this.forward));
  }

  public void setForward(boolean forward)
  {
    this.forward = forward;
  }

  public PortalURIContext getPortalURIContext()
  {
    return this._portalURIContext;
  }

  public PortalURIImpl setAction(String actionName)
  {
    // Each setter rejects null with IllegalArgumentException before writing, then returns this for
    // chaining.
    if (actionName == null) {
      throw new IllegalArgumentException("Action name can not be null");
    }

    this._portalURIContext.setPathInfoParameter(PortalURIContext.ACTION, actionName);
    return this;
  }

  public PortalURIImpl setTemplateID(String templateID)
  {
    if (templateID == null) {
      throw new IllegalArgumentException("Template Id can not be null");
    }

    this._portalURIContext.setPathInfoParameter(PortalURIContext.TEMPLATE, templateID);
    return this;
  }

  public PortalURIImpl setMenuItemID(String menuItemID)
  {
    if (menuItemID == null) {
      throw new IllegalArgumentException("Menu Item Id can not be null");
    }

    this._portalURIContext.setPathInfoParameter(PortalURIContext.MENUITEM, menuItemID);
    return this;
  }

  public PortalURIImpl setMenuItemFriendlyURI(String menuItemFriendlyURI)
  {
    if (menuItemFriendlyURI == null) {
      throw new IllegalArgumentException("Friendly URI can not be null");
    }

    this._portalURIContext.setPathInfoParameter(PortalURIContext.MENUITEM_FRIENDLYURI, menuItemFriendlyURI);
    return this;
  }

  public PortalURIImpl setPageID(String pageId)
  {
    if (pageId == null) {
      throw new IllegalArgumentException("Page Id can not be null");
    }

    this._portalURIContext.setPathInfoParameter(PortalURIContext.PAGE, pageId);
    return this;
  }

  protected void setPortalURIContext(PortalURIContext puc)
  {
    // A null argument is ignored, and the current context is kept.
    if (puc != null)
      this._portalURIContext = puc;
  }

  public PortalURI setPageContextParameter(String context, String key, String value)
  {
    if ((context == null) || (key == null) || (value == null))
    {
      throw new IllegalArgumentException("Arguments can not be null");
    }

    // Example: ("site", "lang", "en") adds "site-lang.en"; a following ("system", "k", "v") makes
    // ctx hold ["site-lang.en", "system-k.v"].
    this.ctxParams.add(constructPageContextPathInfoComponent(context, key, value));

    // The whole list is written again on each call, so ctx always holds every component added so
    // far.
    this._portalURIContext.setPathInfoParameter(PortalURIContext.PAGE_CONTEXT, (String[])this.ctxParams.toArray(new String[this.ctxParams.size()]));

    return this;
  }

  private String constructPageContextPathInfoComponent(String context, String key, String value) {
    StringBuffer pathInfoComponent = new StringBuffer(context);

    pathInfoComponent.append('-').append(key).append('.').append(value);

    return pathInfoComponent.toString();
  }

  public void setSecure(boolean secure)
  {
    this.secure = secure;
  }

  public boolean isSecure()
  {
    return this.secure;
  }

  public void setPartialPageURI()
  {
    // Marks the link with the query parameter vgn-ppReq=true.
    addParameter("vgn-ppReq", "true");
  }

  public boolean isPartialPageURI()
  {
    // Only the presence of the parameter is checked, so any value counts.
    return (null != this._portalURIContext.getQueryStringParameter("vgn-ppReq"));
  }
}
