/*
 * Serves as the BasePortalContext for each PortalURIImpl it builds and turns those URIs into
 * absolute PortalURLs. Each public builder creates a PortalURIImpl, either directly or through
 * PortalURIFactory, and then calls makeURL. makeURL passes the URI, the stored request and the
 * stored PortalSiteLocation to PortalURIFactory.makeFullURL. That call takes scheme, host and port
 * from the location when one is set, and from the request otherwise. The site name is mutable
 * state: setPortalSiteLocation and constructPortalURL(String) overwrite it, and getServletPath
 * appends it, so a change affects every later call on the same instance.
 */
package com.garderen.portal.website.linking.internal;

import com.garderen.portal.website.enduser.internal.PortalURIImpl;
import com.garderen.portal.website.linking.external.MalformedPortalURLException;
import com.garderen.portal.website.linking.external.PortalSiteLocation;
import com.garderen.portal.website.linking.external.PortalURL;
import com.garderen.portal.website.linking.external.RemotePortalContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemotePortalContextImpl implements RemotePortalContext
{
    /**
     * Both request and response stay null when this context is built from a PortalSiteLocation, so
     * scheme, host and port must then come from _psl.
     */
    private HttpServletRequest _request;

    private HttpServletResponse _response;

    private String _contextPath;

    private String _servletPath;

    /**
     * This stays null if the location constructor finds no site name, and getServletPath treats
     * null the same as empty.
     */
    private String _siteDns;

    /**
     * While this is null, makeFullURL uses the request's scheme, server name and port.
     */
    private PortalSiteLocation _psl = null;
    
    private static final String DEFAULT_TEMPLATE_ID="PAGE";
    
    /**
     * Retrieves the RemotePortalContext for applications running outside of Portal.
     * 
     * @param request
     * @param response
     */
    public RemotePortalContextImpl(HttpServletRequest request, HttpServletResponse response)
    {
        _request = request;
        _response = response;
        
        // initialize some default values in case we can't get these from an existing PSL object
        _contextPath = PortalSiteLocation.DEFAULT_CONTEXT_PATH;
        // No location is stored yet, so the context path stays "/portal" whatever the request's
        // own path is, and until a location is set, URLs use the request's host.
        _servletPath = PortalSiteLocation.DEFAULT_SERVLET_PATH;
        _siteDns = "";
    }

    /**
     * Retrieves the RemotePortalContext for applications running outside of Portal.
     * 
     * @param psl location of server being contacted.
     */
    public RemotePortalContextImpl(PortalSiteLocation psl)
    {
        // The location's web app context becomes the context path, but the servlet path is always
        // the default "/site".
        _psl = psl;
        
        if (psl.getSiteDns() != null)
        {
            _siteDns = psl.getSiteDns();
        }
        
        if (psl.getWebAppContext() != null)
        {
            _contextPath = psl.getWebAppContext();
        }
        else
        {
            _contextPath = PortalSiteLocation.DEFAULT_CONTEXT_PATH;
        }
        
        _servletPath = PortalSiteLocation.DEFAULT_SERVLET_PATH;
    }

    public void setPortalSiteLocation(PortalSiteLocation psl)
    {
        // Only the site name is copied here, and the context path keeps its value from
        // construction; protocol, host and port are read from this location each time a URL is
        // built.
        _psl = psl;
        if (psl.getSiteDns() != null)
        {
            _siteDns = psl.getSiteDns();
        }
    }

    public PortalURL constructPortalURL() throws MalformedPortalURLException
    {
        PortalURIImpl uri = new PortalURIImpl(this); // rpc will be the 1st parameter
        PortalURL url = null;
     
        try
        {
            url = makeURL(uri); // no siteDns passed in
            return url;
        }
        catch(MalformedPortalURLException mue)
        {
        	throw mue;
        }
    }

    public PortalURL constructPortalURL(String siteDns) throws MalformedPortalURLException
    {
        // A null site name keeps the current one, while a non-null one replaces it for this call
        // and for every later URL from this instance.
        if (siteDns != null)
        {
            _siteDns = siteDns;
        }

        PortalURIImpl uri = new PortalURIImpl(this); // this context supplies the context/servlet paths and the site dns
        PortalURL url = null;
        
        try
        {
        	url = makeURL(uri);
        	return url;
        }
        catch(MalformedPortalURLException mue)
        {
        	throw mue;
        }
    }

    public PortalURL constructPortalURL(PortalSiteLocation psl) 
    		throws MalformedPortalURLException
    {
        if (psl == null) 
        {
            throw new IllegalArgumentException("PSL can not be null");
        }

        // The new location also stays for later calls, but the site name and context path are left
        // as they were, so only protocol, host and port follow it.
        _psl = psl;
        
        PortalURL url = null;
        
        try
        {
        	url = makeURL(new PortalURIImpl(this));
        	return url;
        }
        catch(MalformedPortalURLException mue)
        {
        	throw mue;
        }
    }

    public PortalURL createDisplayURL(String templateFriendlyID) throws MalformedPortalURLException
    {
        PortalURL url = null;
        if (templateFriendlyID == null)
        {
            throw new IllegalArgumentException("Template friendly ID can not be null");
        }
        
        try
        {
        	// The cast holds because the PortalURIFactory methods used here all build a
        	// PortalURIImpl.
        	PortalURIImpl portalUri = (PortalURIImpl)PortalURIFactory.createDisplayURI(this, templateFriendlyID);
        	url = makeURL(portalUri);
        	return url;
        }
        catch(MalformedPortalURLException mue)
        {
        	throw mue;
        }
        
    }

    public PortalURL createMenuItemURL(String menuItemID) throws MalformedPortalURLException
    {
        PortalURL url = null;

        if (menuItemID == null)
        {
            throw new IllegalArgumentException("Menu ID can not be null");
        }
        
        try
        {
        	PortalURIImpl portalUri = (PortalURIImpl)PortalURIFactory.createMenuItemURI(this, menuItemID);
        	url = makeURL(portalUri);
        	return url;
        }
        catch(MalformedPortalURLException mue)
        {
        	throw mue;
        }
        
    }

    public PortalURL createPageURL(String templateFriendlyID, String pageID) throws MalformedPortalURLException
    {
        PortalURL url = null;

        if (pageID == null)
        {
            throw new IllegalArgumentException("Template friendly id and page id can not be null");
        }

        try
        {
        	if(templateFriendlyID!=null)
        	{
	        	PortalURIImpl portalUri = (PortalURIImpl)PortalURIFactory.createPageURI(this, templateFriendlyID, pageID);
	        	url = makeURL(portalUri);
        	}
        	//templateFriendlyID is null...use default PAGE template
        	else
        	{
        		// A null template ID falls back to the "PAGE" template, so only the page ID is
        		// required.
        		PortalURIImpl portalUri = (PortalURIImpl)PortalURIFactory.createPageURI(this, DEFAULT_TEMPLATE_ID, pageID);
        		url = makeURL(portalUri);
        	}
        	return url;
        }
        catch(MalformedPortalURLException mue)
        {
        	throw mue;
        }
    }

    public PortalURL createSystemURL(String templateFriendlyID) throws MalformedPortalURLException
    {
        PortalURL url = null;
        
        try
        {
        	// The URI is given the "/system" path here, and unlike the other builders, the
        	// template ID is not checked for null.
        	PortalURIImpl portalUri = (PortalURIImpl)PortalURIFactory.createSystemPortalURI(this, templateFriendlyID);
        	url = makeURL(portalUri);
        	return url;
        }
        catch(MalformedPortalURLException mue)
        {
        	throw mue;
        }
        
    }

    public String getContextPath()
    {
        return _contextPath;
    }

    public String getServletPath()
    {
        if (_siteDns == null || _siteDns.equals(""))
            return _servletPath;
        // With site name "default" this returns "/site/default", while a null or empty site name
        // gives just "/site".
        return new StringBuffer(_servletPath).append('/').append(_siteDns).toString();
    }

    public HttpServletResponse getHttpServletResponse()
    {
        return _response;
    }

    public HttpServletRequest getHttpServletRequest()
    {
        return _request;
    }
    
    private PortalURL makeURL(PortalURIImpl uri) throws MalformedPortalURLException
    {
        PortalURL url = null;

        try
        {
			// All the builders end here, so every URL shares the stored request and location;
			// makeFullURL throws IllegalArgumentException for a null URI.
			url = PortalURIFactory.makeFullURL(_request, _psl, uri);
			return url;
        }
        catch(MalformedPortalURLException mue)
        {
        	throw mue;
        }		
    }

}
