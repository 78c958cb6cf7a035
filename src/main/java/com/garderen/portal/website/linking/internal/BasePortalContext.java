package com.garderen.portal.website.linking.internal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This interface acts as the base interface for all the Contextual interfaces.
 * 
 * It allows Implementing classes to extract relevant information relating to
 * the context in which the Portal Interaction is executing.
 */
public interface BasePortalContext
{
    /**
     * Returns the context path of the web application containing this Servlet.
     * 
     * @return The context path of the web application containing this Servlet.
     */
    String getContextPath();

    /**
     * Returns the portion of the request URI that traverses to a servlet.
     * 
     * @return Servlet path.
     */
    String getServletPath();
    
    /**
     * Provide access to the HttpServletResponse that should be used for
     * interaction with the response.
     * 
     * @return The HttpServletResponse.
     */
    HttpServletResponse getHttpServletResponse();
    
    /**
     * Provide access to the HttpServletRequest that should be used for
     * interaction with the request.  For example, how the URL was created.
     * 
     * @return The HttpServletRequest
     */
    HttpServletRequest getHttpServletRequest();
}
