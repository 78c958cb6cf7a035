/*
 * Exposes a RemotePortalContext to a JSP as the page-scope attribute remotePortalContext. The
 * context is built by RemotePortalContextFactory from the page's request and response, and the
 * bodyless tag does all its work in doStartTag.
 */
package com.garderen.portal.website.linking.taglib;

import com.garderen.portal.website.linking.external.RemotePortalContext;
import com.garderen.portal.website.linking.external.RemotePortalContextFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class DefineObjectsTag
extends TagSupport
{
	public static final String REMOTE_PORTAL_CONTEXT = "remotePortalContext"; // scoped variable to expose in init tag

	@Override
	public int doStartTag()
	throws JspException
	{
		try {
			// The attribute name must match the variable that DefineObjectsTEI declares, so the
			// page can use it after the tag.
			pageContext.setAttribute(REMOTE_PORTAL_CONTEXT, getRemotePortalContext(pageContext));

			return SKIP_BODY;
		}
		catch (Exception e) {
			// Only the message is carried over; the cause is not attached to the JspException.
			throw new JspException(e.getMessage());
		}
	}

	public static RemotePortalContext getRemotePortalContext(PageContext pageContext) {
		return RemotePortalContextFactory.getRemotePortalContext(
				(HttpServletRequest)pageContext.getRequest(),
				(HttpServletResponse)pageContext.getResponse());
	}
}
