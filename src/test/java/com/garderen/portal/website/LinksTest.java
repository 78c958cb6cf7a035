/*
 * Builds portal links with PortalURIFactory, PortalURIContext and the remote contexts, and parses
 * them back with URIParser and PageContextURIParser, comparing each result with an exact string.
 * The factory tests go through an anonymous BasePortalContextImpl with fixed paths, backed by a
 * ServletDoubles request for http on port 8080 under /portal. Two tests change process-wide state
 * (a system property with the factory's secure flag, and the shared servlet-context attributes)
 * and restore it in finally blocks. The parser test sets a site-names property and leaves it set.
 */
package com.garderen.portal.website;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.garderen.portal.website.enduser.internal.PortalURIContext;
import com.garderen.portal.website.enduser.internal.PortalURIImpl;
import com.garderen.portal.website.internal.uri.GenericURIContext;
import com.garderen.portal.website.internal.uri.URIConstructor;
import com.garderen.portal.website.internal.uri.URIParser;
import com.garderen.portal.website.linking.external.MalformedPortalURLException;
import com.garderen.portal.website.linking.external.PortalSiteLocation;
import com.garderen.portal.website.linking.external.PortalURL;
import com.garderen.portal.website.linking.external.RemotePortalContext;
import com.garderen.portal.website.linking.external.RemotePortalContextFactory;
import com.garderen.portal.website.linking.internal.BasePortalContextImpl;
import com.garderen.portal.website.linking.internal.PageContextURIParser;
import com.garderen.portal.website.linking.internal.PortalURIFactory;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * Building and parsing portal links (W1-W4), with plain doubles of the servlet request and
 * response.
 */
public class LinksTest {
    /**
     * One request double serves the whole test instance, and absolute links are built from its
     * scheme, host and port.
     */
    private final HttpServletRequest request = ServletDoubles.request("http", "www.example.com", 8080, "/portal");

    /**
     * Only the servlet and context paths, the request and the response come from here. The factory
     * joins them as context path, then servlet path, then the link's own segments.
     */
    private final BasePortalContextImpl portal = new BasePortalContextImpl() {
        public String getContextPath() {
            return "/portal";
        }

        public String getServletPath() {
            return "/site/default";
        }

        public HttpServletResponse getHttpServletResponse() {
            return ServletDoubles.response();
        }

        public HttpServletRequest getHttpServletRequest() {
            return request;
        }
    };

    @Test
    public void factoryBuildsLinksInsideThePortal() {
        // Each kind of link gets its own segment: template.<id> for a display page, menuitem.<id>
        // for a menu item, the friendly path as given, and page.<id> after the template. System
        // links replace the servlet path with /system.
        assertEquals("/portal/site/default/template.home/", PortalURIFactory.createDisplayURI(portal, "home").toString());
        assertEquals("/portal/site/default/menuitem.m7/", PortalURIFactory.createMenuItemURI(portal, "m7").toString());
        assertEquals("/portal/site/default/products/shoes/",
                PortalURIFactory.createMenuItemFriendlyURI(portal, "products/shoes").toString());
        assertEquals("/portal/site/default/template.home/page.p1/", PortalURIFactory.createPageURI(portal, "home", "p1").toString());
        assertEquals("/portal/system/template.login/", PortalURIFactory.createSystemPortalURI(portal, "login").toString());

        PortalURIImpl uri = (PortalURIImpl) PortalURIFactory.createDisplayURI(portal, "home");
        // Segments follow a fixed order: template, then action, then one ctx segment for each
        // page-context parameter in the order set, written as context-name.value. The query
        // parameter comes next with its space as %20, and the partial-page flag adds
        // vgn-ppReq=true last.
        uri.setAction("process");
        uri.addParameter("q", "a b");
        uri.setPageContextParameter("site", "lang", "en");
        uri.setPageContextParameter("site", "region", "eu");
        uri.setPartialPageURI();
        assertEquals("/portal/site/default/template.home/action.process/ctx.site-lang.en/ctx.site-region.eu/?q=a%20b&vgn-ppReq=true",
                uri.toString());

        // From the request alone, the factory builds an absolute URL from the request's scheme,
        // host and port. A system process URI ends with action.process.
        assertEquals("http://www.example.com:8080/portal/site/default/", PortalURIFactory.createSiteURL(request, "default"));
        assertEquals("/portal/system/template.login/action.process/", PortalURIFactory.createSystemProcessURI(request, "login"));
    }

    @Test
    public void secureLinkFromAnHttpRequestOfASelectiveSiteIsAbsolute() {
        // With the Selective property on and the factory set to secure, a link asked for from an
        // http request comes back absolute, on https and port 443.
        System.setProperty("com.epi.site.Selective", "true");
        PortalURIFactory.setSecure(true);
        try {
            assertEquals("https://www.example.com:443/portal/site/default/template.home/",
                    PortalURIFactory.createDisplayURI(portal, "home").toString());
        } finally {
            // Both settings are process-wide, so they are undone even when the assertion fails.
            // The last line then checks that links are relative again.
            PortalURIFactory.setSecure(false);
            System.clearProperty("com.epi.site.Selective");
        }
        assertEquals("/portal/site/default/template.home/", PortalURIFactory.createDisplayURI(portal, "home").toString());
    }

    @Test
    public void constructorWritesPathInfoInItsFixedOrderAndEncodesQueries() {
        PortalURIContext context = new PortalURIContext("/portal", "/site");
        // The parameters are set in the reverse of the order they are written in, yet construct
        // still puts template first, then page, then ctx.
        context.setPathInfoParameter("ctx", "site-lang.en");
        context.setPathInfoParameter("page", "p1");
        context.setPathInfoParameter("template", "home");
        context.setQueryStringParameter("q", "a&b ü");
        // construct starts with the context path, while constructForwardURI leaves it out and
        // gives the path within the context. Both encode &, space and ü in the query.
        assertEquals("/portal/site/template.home/page.p1/ctx.site-lang.en/?q=a%26b%20%C3%BC", URIConstructor.construct(context));
        assertEquals("/site/template.home/page.p1/ctx.site-lang.en/?q=a%26b%20%C3%BC", URIConstructor.constructForwardURI(context));
        PortalURIContext same = new PortalURIContext("/portal", "/site");
        same.setQueryStringParameter("q", "a&b ü");
        same.setPathInfoParameter("template", "home");
        same.setPathInfoParameter("page", "p1");
        same.setPathInfoParameter("ctx", "site-lang.en");
        // Equality and hash code depend on the parameters held, not on the order they were set in.
        assertEquals(context, same);
        assertEquals(context.hashCode(), same.hashCode());

        GenericURIContext generic = new GenericURIContext();
        generic.setFilename("index.html");
        generic.setQueryStringParameter("lang", "en");
        // A generic context with only a file name and a query gives that name after a slash, with
        // the query after ?.
        assertEquals("/index.html?lang=en", URIConstructor.construct(generic));
    }

    @Test
    public void parserReadsTemplateFriendlyUriQueryAndPageContext() {
        // The segment after the context is taken as a site name only when this property lists it.
        // The property stays set for later tests.
        System.setProperty("com.garderen.portal.site.names", "default");
        PortalURIContext known = (PortalURIContext) URIParser.parse(
                "/default/template.home/ctx.site-lang.en/products/shoes/", new PortalURIContext("/portal", "/site"), "q=1&q=2");
        assertEquals("home", known.getTemplateID());
        // After the known site, the template segment and the ctx segment, the remaining segments
        // become the friendly menu-item path.
        assertEquals("products/shoes", known.getPathInfoParameter("menuitemfriendlyuri"));
        assertArrayEquals(new String[] {"1", "2"}, known.getQueryStringParameterValues("q"));
        Map contexts = PageContextURIParser.parse(known.getPathInfoParameterValues("ctx"));
        // Each ctx value splits at the hyphen into a context name and a name.value pair, and the
        // pairs are grouped into a map of maps.
        assertEquals("{site={lang=en}}", contexts.toString());
        // When a context name is given, only that context's pairs come back; mysite-x.y is dropped
        // even though its name ends in site.
        assertEquals("{lang=en}", PageContextURIParser.parse(new String[] {"site", "mysite-x.y", "site-lang.en"}, "site").toString());
        contexts = PageContextURIParser.parse(new String[] {"shop-price.3.50", "shop-note"});
        // A pair splits at its first dot only, so price keeps 3.50, and a pair with no dot gets an
        // empty value. The TreeMap fixes the order for the comparison.
        assertEquals("{note=, price=3.50}", new java.util.TreeMap((Map) contexts.get("shop")).toString());

        PortalURIContext unknown = (PortalURIContext) URIParser.parse(
                "/elsewhere/template.home/products/shoes/", new PortalURIContext("/portal", "/site"), null);
        assertEquals("home", unknown.getTemplateID());
        assertNull(unknown.getPathInfoParameter("menuitemfriendlyuri"));
    }

    @Test
    public void remoteContextsBuildFullPortalUrls() throws Exception {
        RemotePortalContext fromRequest = RemotePortalContextFactory.getRemotePortalContext(request, ServletDoubles.response());
        // A context built from the request gives absolute URLs from the request's scheme, host and
        // port, with no site segment after /site.
        assertEquals("http://www.example.com:8080/portal/site/template.home/", fromRequest.createDisplayURL("home").toString());
        // With no template given, the page URL uses template.PAGE.
        PortalURL page = fromRequest.createPageURL(null, "p1");
        page.addParameter("id", "7");
        page.setPageContextParameter("site", "lang", "en");
        assertEquals("http://www.example.com:8080/portal/site/template.PAGE/page.p1/ctx.site-lang.en/?id=7", page.toString());
        assertEquals("http://www.example.com:8080/portal/system/template.login/", fromRequest.createSystemURL("login").toString());
        // constructPortalURL puts the site name straight after /site.
        assertEquals("http://www.example.com:8080/portal/site/shop/", fromRequest.constructPortalURL("shop").toString());

        PortalSiteLocation location = new PortalSiteLocation("https", "portal.example.com", 8443, "/portal", "default");
        // A PortalSiteLocation stored as a servlet-context attribute takes precedence over the
        // request, supplying its own protocol, host, port and site.
        ServletDoubles.CONTEXT_ATTRIBUTES.put(PortalSiteLocation.PORTAL_SITE_LOCATION_KEY, location);
        try {
            RemotePortalContext located = RemotePortalContextFactory.getRemotePortalContext(request, ServletDoubles.response());
            assertEquals("https://portal.example.com:8443/portal/site/default/template.home/", located.createDisplayURL("home").toString());
        } finally {
            // CONTEXT_ATTRIBUTES is static and every request double sees it, so it is emptied even
            // if the assertion fails.
            ServletDoubles.CONTEXT_ATTRIBUTES.clear();
        }

        RemotePortalContext remote = RemotePortalContextFactory.getRemotePortalContext(location);
        assertEquals("https://portal.example.com:8443/portal/site/default/template.home/", remote.createDisplayURL("home").toString());

        try {
            // Getting a context and a link from a location with an unknown protocol ends in a
            // MalformedPortalURLException that names the protocol.
            RemotePortalContextFactory.getRemotePortalContext(
                    new PortalSiteLocation("portal", "portal.example.com", 80, "/portal", "default")).createDisplayURL("home");
            fail("an unknown protocol was accepted");
        } catch (MalformedPortalURLException e) {
            assertEquals("unknown protocol: portal", e.getMessage());
        }
    }
}
