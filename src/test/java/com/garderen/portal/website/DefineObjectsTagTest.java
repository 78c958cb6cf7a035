package com.garderen.portal.website;

import static org.junit.Assert.assertEquals;

import com.garderen.portal.WebAppServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The defineObjects tag in a JSP container (W5): src/main/webapp/links.jsp in embedded Jetty.
 */
public class DefineObjectsTagTest {
    @Test
    public void pageShowsTheDisplayUrlOfThePageScopeContext() throws Exception {
        // a session id in the link would make the page differ from run to run
        System.setProperty("portal.url_rewriting.enabled", "false");
        WebAppServer server = new WebAppServer();
        try {
            InputStream in = new URL(server.getBaseUrl() + "/links.jsp").openStream();
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            in.close();
            assertEquals("display URL: " + server.getBaseUrl() + "/portal/site/template.home/\npage scope: true", page.trim());
        } finally {
            server.stop();
        }
    }
}
