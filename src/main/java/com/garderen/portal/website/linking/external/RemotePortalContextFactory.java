package com.garderen.portal.website.linking.external;

import com.garderen.portal.website.linking.internal.RemotePortalContextImpl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * RemotePortalContextFactory is a factory class used to get a RemotePortalContext for use in remote applications.
 * 
 *
 */
public class RemotePortalContextFactory
{   
	/**
	 * Request attribute name. A context already stored under it is reused instead of a new one
	 * being created.
	 */
	public final static String REMOTE_PORTAL_CONTEXT = "remotePortalContext";

    /**
     * Returns a RemotePortalContext configured for the protocol, host, port and web app context specified by the
     * HttpServletRequest. If a PortalSiteLocation has been set in the servlet context attributes, then the PSL will
     * override the protocol, host and port configured from the HttpServletRequest.
     * 
     * @param request HttpServletRequest
     * 
     * @param response HttpServletResponse
     * 
     * @return RemotePortalContext with the appropriate configuration
     */
    public static RemotePortalContext getRemotePortalContext(HttpServletRequest request, HttpServletResponse response)
    {
    	RemotePortalContext rpc = null;
    	// A reused context is still given the servlet context's site location below, so that
    	// change is seen by everyone holding the same instance.
    	if(request.getAttribute(REMOTE_PORTAL_CONTEXT)!=null)
    	{
    		rpc = (RemotePortalContext) request.getAttribute(REMOTE_PORTAL_CONTEXT);
    	}
    		
    	else
    	{
    		rpc = new RemotePortalContextImpl(request, response);
    	}

        // When present, the shared location replaces the context's location, and makeFullURL then
        // ignores the request's scheme, host and port. getSession() creates a session if none
        // exists.
        if (request.getSession().getServletContext().getAttribute(PortalSiteLocation.PORTAL_SITE_LOCATION_KEY) != null)
        {
            PortalSiteLocation psl = (PortalSiteLocation) request.getSession().getServletContext().getAttribute(
                    PortalSiteLocation.PORTAL_SITE_LOCATION_KEY);

            if (psl != null)
            {
                rpc.setPortalSiteLocation(psl);
            }
        }

        return rpc;
    }

    /**
     * Returns a RemotePortalContext configured with the given PortalSiteLocation.
     * 
     * @param psl PortalSiteLocation object that contains the protocol, host, port and web app context for which the
     *        RemotePortalContext is configured.
     * 
     * @return RemotePortalContext with the appropriate configuration
     */
    public static RemotePortalContext getRemotePortalContext(PortalSiteLocation psl)
    {
        // Rejected here because RemotePortalContextImpl(psl) reads from the location at once.
        if (psl == null)
        {
            throw new IllegalArgumentException("PortalSiteLocation parameter cannot be null.");
        }
        return new RemotePortalContextImpl(psl);
    }
}
