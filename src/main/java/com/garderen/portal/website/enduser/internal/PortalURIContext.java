/*
 * Holds the parts of a portal URI: the path-info keys it accepts, set through URIContext, and a
 * multi-valued query string. The query string lives in two structures that must stay in step: a
 * map from name to String[] and a list of names in insertion order, which
 * getQueryStringParameterNames exposes. The add method appends a value, the set methods replace
 * values and move the name to the end of the list, and remove drops the name from both.
 */
package com.garderen.portal.website.enduser.internal;

import com.garderen.portal.website.internal.uri.URIContext;
import com.garderen.portal.website.linking.internal.BasePortalContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PortalURIContext extends URIContext
{
  public static final String ACTION = "action";
  public static final String TEMPLATE = "template";
  public static final String MENUITEM = "menuitem";
  public static final String PAGE = "page";
  public static final String PAGE_CONTEXT = "ctx";
  public static final String MENUITEM_FRIENDLYURI = "menuitemfriendlyuri";
  /**
   * This array is the whitelist for setURISubComponent, and getPathInfoConstants returns the same
   * array object.
   */
  public static final String[] portalURIContextConstants = { TEMPLATE, ACTION, MENUITEM, PAGE, PAGE_CONTEXT, MENUITEM_FRIENDLYURI };

  public static final String PROCESS = "process";
  public static final String DISPLAY = "display";
  public static final String SYSTEM_CONTEXT = "system";
  public static final String SITE_CONTEXT = "site";
  private List queryParameterNames = new LinkedList();

  private Map queryParameters = new HashMap();

  public PortalURIContext(String baseContext)
  {
    super(baseContext, null, null, null, null);
  }

  public PortalURIContext()
  {
  }

  public PortalURIContext(String contextPath, String servletPath)
  {
    super(contextPath, servletPath, null, null, null);
  }

  public PortalURIContext(BasePortalContext context)
  {
    super(context.getContextPath(), context.getServletPath(), null, null, null);
  }

  public String[] getPathInfoConstants()
  {
    return portalURIContextConstants;
  }

  public String getTemplateID()
  {
    return getPathInfoParameter(TEMPLATE);
  }

  public String getMenuItemID()
  {
    return getPathInfoParameter(MENUITEM);
  }

  public String getPageID()
  {
    return getPathInfoParameter(PAGE);
  }

  public boolean isURISubComponentAllowed(String key)
  {
    boolean isAllowed = false;

    // Case-sensitive linear match that stops at the first hit; a null key throws
    // NullPointerException from key.equals.
    for (int i = 0; (i < portalURIContextConstants.length) && (!(isAllowed)); ++i) {
      if (!(key.equals(portalURIContextConstants[i])))
        continue;
      isAllowed = true;
    }

    return isAllowed;
  }

  public PortalURIContext setURISubComponent(String key, String value)
  {
    // Keys outside the whitelist are silently ignored; returning this allows call chaining.
    if (isURISubComponentAllowed(key))
      setPathInfoParameter(key, value);
    return this;
  }

  public void addQueryStringParameter(String name, String value)
  {
    String[] values;
    // A null value is ignored completely, and no name is recorded.
    if (value != null) {
      values = getQueryStringParameterValues(name);

      // A first value creates a one-element array and records the name; later values copy into an
      // array one longer, e.g. adding "b" to {"a"} gives {"a","b"}, and the name keeps its place
      // in the list.
      if (values == null) {
        values = new String[] { value };
        this.queryParameterNames.add(name);
      } else {
        String[] oldValues = values;

        String[] newValues = new String[oldValues.length + 1];

        System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);

        newValues[oldValues.length] = value;
        values = newValues;
      }
      this.queryParameters.put(name, values);
    }
  }

  protected void setQueryStringMap(Map queryParametersToSet)
  {
    // The given map itself is kept, not copied, so later changes through this object write into
    // the caller's map; the name order is rebuilt from that map's key iteration order.
    this.queryParameters = (queryParametersToSet != null) ? queryParametersToSet : new HashMap(1);

    this.queryParameterNames = new LinkedList(this.queryParameters.keySet());
  }

  public Iterator getQueryStringParameterNames() {
    return this.queryParameterNames.iterator();
  }

  public Map getQueryStringParameterMap() {
    // The map is read-only, but the arrays inside it are the stored arrays themselves.
    return Collections.unmodifiableMap(this.queryParameters);
  }

  public void setQueryStringParameter(String name, String value) {
    if (value != null) {
      this.queryParameters.put(name, new String[] { value });

      // Removing and then adding moves the name to the end, e.g. names [a, b] become [b, a] after
      // setting a.
      this.queryParameterNames.remove(name);
      this.queryParameterNames.add(name);
    } else {
      this.queryParameters.remove(name);
      this.queryParameterNames.remove(name);
    }
  }

  public void setQueryStringParameter(String name, String[] values) {
    // A null or empty array counts as removal.
    if ((values != null) && (values.length > 0)) {
      this.queryParameters.put(name, values);

      this.queryParameterNames.remove(name);
      this.queryParameterNames.add(name);
    } else {
      this.queryParameters.remove(name);
      this.queryParameterNames.remove(name);
    }
  }

  public String getQueryStringParameter(String name) {
    String[] values = getQueryStringParameterValues(name);

    if ((values != null) && (values.length > 0)) {
      return values[0];
    }
    return null;
  }

  public String[] getQueryStringParameterValues(String name) {
    // Returns the stored array directly, or null when the name is absent.
    return (String[])this.queryParameters.get(name);
  }

  public String[] removeQueryStringParameter(String name)
  {
    // Returns the removed values, or null if the name was not present.
    this.queryParameterNames.remove(name);

    return (String[])this.queryParameters.remove(name);
  }
}
