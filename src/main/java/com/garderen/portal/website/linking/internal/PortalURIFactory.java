package com.garderen.portal.website.linking.internal;

import com.garderen.portal.config.PortalConfigUtils;
import com.garderen.portal.website.enduser.PortalURI;
import com.garderen.portal.website.enduser.internal.PortalURIContext;
import com.garderen.portal.website.enduser.internal.PortalURIImpl;
import com.garderen.portal.website.internal.uri.URIConstructor;
import com.garderen.portal.website.linking.external.MalformedPortalURLException;
import com.garderen.portal.website.linking.external.PortalSiteLocation;
import com.garderen.portal.website.linking.external.PortalURL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PortalURIFactory
{
    /**
     * Shared by all threads and requests. Every create method here except createPortalURI applies
     * the current value to the URI it builds.
     */
    private static boolean secure = false;

    private static final String HTTP = "http:/";

    private PortalURIFactory()
    {
        // static only
    }

    /**
     * Creates a URI for processing an action.
     * @param context provides context information for creating the URL
     * @param templateFriendlyId friendly ID of the template which will be rendered when the URL is called
     * @return new PortalURI object suitable for call process pages
     */
    protected static PortalURI createProcessURI(BasePortalContext context, String templateFriendlyId)
    {
        PortalURIImpl uri = new PortalURIImpl(context);
        uri.setSecure(secure);
        uri.setTemplateID(templateFriendlyId)
                .setAction("process");
        return uri;
    }
    public static PortalURI createDisplayURI(final BasePortalContext context, String templateFriendlyId)
    {
        PortalURIImpl uri = new PortalURIImpl(context);
        uri.setSecure(secure);
        uri.setTemplateID(templateFriendlyId);
        return uri;
    }
    public static PortalURI createMenuItemURI(final BasePortalContext context, String menuItemID)
    {
        PortalURIImpl uri = new PortalURIImpl(context);
        uri.setSecure(secure);
        uri.setMenuItemID(menuItemID);
        return uri;
    }
    public static PortalURI createMenuItemFriendlyURI(final BasePortalContext context, String menuitemfriendlyURI)
    {
        PortalURIImpl uri = new PortalURIImpl(context);
        uri.setSecure(secure);
        uri.setMenuItemFriendlyURI(menuitemfriendlyURI);
        return uri;
    }

    public static PortalURI createPageURI(final BasePortalContext context, String templateFriendlyId, String pageId)
    {
        PortalURIImpl uri = new PortalURIImpl(context);
        uri.setSecure(secure);
        uri.setTemplateID(templateFriendlyId).setPageID(pageId);
        return uri;
    }
    
    /**
     * Unlike the other create methods, this does not apply the shared secure flag.
     */
    public static PortalURI createPortalURI(BasePortalContext ctx)
    {
        return new PortalURIImpl(ctx);
    }
    
    /**
     * Creates site URI in following format
     * 
     * e.g.
     * /portal/site/default/
     * 
     * @param request
     * @return string uri
     */
    public static String createSiteURI(HttpServletRequest request, String siteName)
    {
        if(siteName == null)
        {
            throw new IllegalArgumentException("Site Name can not be null");
        }
        
        return new StringBuffer(256)
            .append(request.getContextPath())
            .append('/')
            .append("site")
            .append('/')
            .append(siteName)
            .append('/')
            .toString();
    }
    
    /**
     * Creates site URL in following format
     * 
     * e.g.
     * http://localhost:8080/portal/site/default/
     * 
     * @param request
     * @return string url
     */
    public static String createSiteURL(HttpServletRequest request, String siteName)
    {
        if(request == null || siteName == null)
        {
            throw new IllegalArgumentException("Site Name can not be null");
        }
        
        return new StringBuffer(128)
            .append(request.getScheme())
            .append("://")
            .append(request.getServerName())
            .append(':')
            .append(request.getServerPort())
            .append(PortalURIFactory.createSiteURI(request,siteName))                
            .toString();
    }
    
    /**
    * Special methods used to create portal system-occurence-specific URIs.
    * Does not support page/component context.
    */ 
    public static PortalURI createSystemPortalURI(BasePortalContext context, String templateFriendlyID)
    {
    	// Uses the "/system" servlet path in place of the one supplied by the context.
    	PortalURIImpl uri = new PortalURIImpl(context, "/system");
        uri.setSecure(secure);
        uri.setTemplateID(templateFriendlyID);
        return uri;
    }
    
    public static String createSystemProcessURI(HttpServletRequest request, String templateFriendlyID)
    {
        // Built only from the request's context path. The shared secure flag is not applied, and
        // the string is not passed through safeEncodeURL.
        PortalURIContext uri = new PortalURIContext(request.getContextPath(), "/system");
        uri.setPathInfoParameter("template", templateFriendlyID);
        uri.setPathInfoParameter("action", "process");
        return URIConstructor.construct(uri);
    }
    
    public static String createSystemURI(HttpServletRequest request, String templateFriendlyID)
    {
    	PortalURIContext uri = new PortalURIContext(request.getContextPath(), "/system");
        uri.setPathInfoParameter("template", templateFriendlyID);
        return URIConstructor.construct(uri);
    }
    
    public static PortalURL makeFullURL(HttpServletRequest request, PortalSiteLocation psl, PortalURIImpl uri)
    		throws MalformedPortalURLException
	{
        if (uri == null)
               throw new IllegalArgumentException("uri argument can not be null");

        PortalURL url = null;
  
        try
        {
	        // A site location wins over the request: its protocol, host and port are used even
	        // when a request is present. Only when psl is null must request be non-null.
	        if(psl != null)
	        {
	            url = new PortalURLImpl(psl.getProtocol(), psl.getHost(),
	            						psl.getPort(), uri);
	        }
	        else
	        {	
				url = new PortalURLImpl(request.getScheme(), request.getServerName(),
						request.getServerPort(), uri);
	        }
	        return url;
        }
        catch (MalformedPortalURLException mue) 
        {
        	throw mue;
        }
	}

    /**
     * Returns a url string that is rewritten if url rewriting is enabled. The string is prefixed with a scheme
     * so that the Servlet call to {@code encodeURL} can decompose it, and the prefix is stripped again from the
     * result. If the response is null the string is returned unchanged.
     *
     * @param s the url to rewrite if define
     * @return (possibly)rewritten url
     */
    public static String safeEncodeURL(String s, HttpServletResponse response)
    {
        // Rewriting is checked first, so while it is off the response is never touched and may be
        // null.
        if (!urlRewritingEnabled())
            return s;

        if(response == null)
        {
            return s;
        }
        //we have to prepend the scheme so we can decompose the url
        String encodedURL = response.encodeURL(new StringBuffer(s.length() + HTTP.length())
                .append(HTTP)
                .append(s)
                .toString());
        return encodedURL.substring(HTTP.length());
    }

    /**
     * Read lazily from the portal configuration once, then cached for the life of the class, so
     * later property changes are not seen. Access is unsynchronized, so concurrent first calls may
     * each read the property.
     */
    private static Boolean URL_REWRITING_ENABLED = null;
    private static final String URL_REWRITING_PROPERTY = "portal.url_rewriting.enabled";

    private static boolean urlRewritingEnabled()
    {
        if (URL_REWRITING_ENABLED == null)
        {
            String propSetting = PortalConfigUtils.getProperty(URL_REWRITING_PROPERTY, "true");
            // A missing property defaults to enabled. Any value other than "true" (ignoring case)
            // disables rewriting.
            URL_REWRITING_ENABLED = Boolean.valueOf(propSetting);
        }

        return URL_REWRITING_ENABLED;
    }

    /**
     * Static, so this changes the secure flag for all later URIs built by this factory, in every
     * thread.
     */
    public static void setSecure(boolean secureValue)
    {
        PortalURIFactory.secure = secureValue;
    }
}
