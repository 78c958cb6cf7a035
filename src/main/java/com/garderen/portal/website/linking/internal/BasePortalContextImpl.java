/*
 * Abstract base that leaves the context path, servlet path, request and response getters to
 * subclasses.
 */
package com.garderen.portal.website.linking.internal;

public abstract class BasePortalContextImpl implements BasePortalContext
{
	public abstract String getContextPath();

    public abstract String getServletPath();
}
