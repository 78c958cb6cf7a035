package com.garderen.portal.website.linking.external;

/**
 * PortalSiteLocation contains the necessary information to build absolute URLs to a Portal
 * site.
 *
 */
public class PortalSiteLocation
{
    /**
     * Servlet context attribute name under which RemotePortalContextFactory looks for a shared
     * PortalSiteLocation that overrides the request's protocol, host and port.
     */
    public static final String PORTAL_SITE_LOCATION_KEY = "portalSiteLocation";
    
    public static final String DEFAULT_PROTOCOL = "http";
    public static final String DEFAULT_HOSTNAME = "localhost";
    public static final int DEFAULT_PORT = 80;
    public static final String DEFAULT_CONTEXT_PATH = "/portal";
    public static final String DEFAULT_SERVLET_PATH = "/site";

    /**
     * An empty site name means RemotePortalContextImpl.getServletPath adds no site segment, giving
     * "/site" instead of "/site/name".
     */
    private static final String DEFAULT_SITE_NAME = "";

    private String protocol = DEFAULT_PROTOCOL;
    private String host = DEFAULT_HOSTNAME;
    private int port = DEFAULT_PORT;
    private String webAppContext = DEFAULT_CONTEXT_PATH;
    private String siteDns = DEFAULT_SITE_NAME;

    /**
     * Default constructor
     */
    public PortalSiteLocation()
    {
    }

    /**
     * Construct a PortalSiteLocation from the given fields.  If any of the protocol, host,
     * webAppContext or siteDns fields are set to null, then these fields are set to the default values.
     * 
     * @param protocol 	Protocol scheme
     * @param host		Host name
     * @param port		Port number
     * @param webAppContext	Context path of the Portal application
     * @param siteDns	Site name
     *
     */
    public PortalSiteLocation(String protocol, String host, int port, String webAppContext, String siteDns)
    {
        // Nulls fall back to the defaults here and the setters ignore null, so the string getters
        // never return null.
        this.protocol = protocol != null ? protocol : DEFAULT_PROTOCOL;
        this.host = host != null ? host : DEFAULT_HOSTNAME;
        // Unlike the string fields, the port is never checked or defaulted. Any int given here or
        // to setPort is kept as is.
        this.port = port;
        this.webAppContext = webAppContext != null ? webAppContext : DEFAULT_CONTEXT_PATH;
        this.siteDns = siteDns != null ? siteDns : DEFAULT_SITE_NAME;

    }

    /**
     * Returns the protocol scheme
     * 
     * @return Protocol scheme
     */
    public String getProtocol()
    {
        return protocol;
    }

    /**
     * Returns the host name
     * 
     * @return Host name
     */
    public String getHost()
    {
        return host;
    }

    /**
     * Returns the port number
     * 
     * @return Port number
     */
    public int getPort()
    {
        return port;
    }

    /**
     * Returns the context path of the Portal application
     * 
     * @return Context path of the Portal application
     */
    public String getWebAppContext()
    {
        return webAppContext;
    }

    /**
     * Returns the site name
     * 
     * @return Site name
     */
    public String getSiteDns()
    {
        return siteDns;
    }

    /**
     * Sets the protocol scheme
     * 
     * @param protocol The protocol scheme to set
     */
    public void setProtocol(String protocol)
    {
        // A null argument keeps the current value, as in every string setter of this class.
        if (protocol != null)
        {
            this.protocol = protocol;
        }
    }

    /**
     * Sets the host name
     * 
     * @param host The host name to set
     */
    public void setHost(String host)
    {  
        if (host != null)
        {
            this.host = host;
        }
    }

    /**
     * Sets the port number
     * 
     * @param port The port number to set
     */
    public void setPort(int port)
    {
        this.port = port;
    }

    /**
     * Sets the context path of the Portal application.  A null value is ignored.
     * 
     * @param webAppContext The context path of the Portal application to set
     */
    public void setWebAppContext(String webAppContext)
    {
        if (webAppContext != null)
        {
            this.webAppContext = webAppContext;
        }
    }

    /**
     * Sets the site name
     * 
     * @param siteDns The site name to set
     */
    public void setSiteDns(String siteDns)
    {
        if (siteDns != null)
        {
            this.siteDns = siteDns;
        }
    }
}
