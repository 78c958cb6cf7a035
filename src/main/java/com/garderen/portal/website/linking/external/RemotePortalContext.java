package com.garderen.portal.website.linking.external;

import com.garderen.portal.website.linking.internal.BasePortalContext;

/**
 * Builds absolute Portal URLs for applications running outside the Portal. In
 * RemotePortalContextImpl, constructPortalURL(String) and constructPortalURL(PortalSiteLocation)
 * store their argument in the context, so later calls on the same instance reuse that site name or
 * location. A null site name keeps the current one. createPageURL there falls back to the PAGE
 * template when the template ID is null, but rejects a null page ID. MalformedPortalURLException
 * is unchecked, so callers are not forced to handle it.
 */
public interface RemotePortalContext extends BasePortalContext
{
    /**
     * Sets the PortalSiteLocation
     * 
     * @param psl
     *            PortalSiteLocation that contains the protocol, host, port, web app context and site name
     */
    void setPortalSiteLocation(PortalSiteLocation psl);

    /**
     * Constructs a PortalURL from the PortalSiteLocation set in this RemotePortalContext.
     * 
     * @return PortalURL constructed from the information in the PortalSiteLocation set in this RemotePortalContext
     */
    PortalURL constructPortalURL() throws MalformedPortalURLException;

    /**
     * Constructs a PortalURL from the PortalSiteLocation set in this RemotePortalContext whose
     * protocol, hostname, and context information are used.
     * 
     * @param siteDNS
     *            site name
     * @return PortalURL constructed from the information in the PortalSiteLocation set in this RemotePortalContext
     */
    PortalURL constructPortalURL(String siteDNS) throws MalformedPortalURLException;

    /**
     * Constructs a PortalURL based on the given PortalSiteLocation.
     * 
     * @param psl
     *            PortalSiteLocation.
     * @return PortalURL constructed from information in the given PortalSiteLocation
     */
    PortalURL constructPortalURL(PortalSiteLocation psl) throws MalformedPortalURLException;

    /**
     * Creates a PortalURL for display from a remote application.
     * 
     * @param templateFriendlyID
     *            Template friendly ID of the template to display
     * @return The PortalURL to the template on the friendly ID
     * @throws MalformedPortalURLException
     *             if the URL does not have a valid form
     */
    PortalURL createDisplayURL(String templateFriendlyID) throws MalformedPortalURLException;

    /**
     * Creates a PortalURL for displaying a menu from a remote application.
     * 
     * @param menuItemID
     *            Menu item ID of the menu item to display
     * @return The PortalURL to menu item with the given menu ID
     * @throws MalformedPortalURLException
     *             if the URL does not have a valid form
     */
    PortalURL createMenuItemURL(String menuItemID) throws MalformedPortalURLException;

    /**
     * Creates a PortalURL for display of a page generation template from a remote application.
     * 
     * @param templateFriendlyID
     *            Template friendly ID of the project
     * @param pageID
     *            Page ID of the template
     * @return PortalURL The portal URL to the page generation template
     * @exception MalformedPortalURLException
     *                if the URL does not have a valid form
     */
    PortalURL createPageURL(String templateFriendlyID, String pageID) throws MalformedPortalURLException;

    /**
     * Creates a PortalURL for display of a template through the Portal system path.
     * 
     * @param templateFriendlyID
     *            The template friendly ID of the template.
     * @return a PortalURL instance
     * @exception MalformedPortalURLException
     *                if the URL does not have a valid form
     * 
     */
    PortalURL createSystemURL(String templateFriendlyID) throws MalformedPortalURLException;
}
