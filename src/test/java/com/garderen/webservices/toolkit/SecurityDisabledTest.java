/*
 * Checks the toolkit's security flags in two ways. One runs over HTTP against an embedded server
 * whose web.xml disables all security. The other feeds a proxy ServletContext's init parameters to
 * WebServiceToolkitConfiguration and reads Configuration's static flags.
 */
package com.garderen.webservices.toolkit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garderen.portal.WebAppServer;
import com.garderen.webservices.toolkit.config.Configuration;
import com.garderen.webservices.toolkit.config.WebServiceToolkitConfiguration;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.junit.Test;

/**
 * The webapp flags that WebServiceToolkitConfiguration reads from the context-params (S4).
 */
public class SecurityDisabledTest {
    @Test
    public void disableAllSecurityLetsUnsignedRequestsPassButNotDisabledServices() throws Exception {
        WebAppServer server = new WebAppServer("src/test/resources/security-disabled-web.xml");
        try {
            String base = server.getBaseUrl() + "/services/";
            // No signature is sent, yet the service answers with the Axis version, so requests are
            // not checked.
            assertTrue(Soap.getVersion(base + "FileBaseService", null, null).startsWith("Apache Axis version: 1.4"));
            // A disabled service still faults even with security off. Soap.getVersion returns the
            // fault string after "fault: ", and the test checks its ending.
            assertTrue(Soap.getVersion(base + "DisabledService", null, null).endsWith("has been disabled on the server side."));
        } finally {
            server.stop();
        }
    }

    @Test
    public void contextParamsSetTheFlags() {
        final Map params = new HashMap();
        params.put("sign_soap_envelope", " false ");
        params.put("sign_http_header", "TRUE");
        params.put("disable_all_security", " true");
        // Only getInitParameter is answered, from the map; every other ServletContext call gets
        // null.
        ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {ServletContext.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("getInitParameter") ? params.get(args[0]) : null;
                    }
                });
        // contextInitialized sets Configuration's static flags, which the assertions then read.
        new WebServiceToolkitConfiguration().contextInitialized(new ServletContextEvent(context));
        // Values with surrounding spaces or upper case are accepted. The HTTP-header flag reads
        // false even though its parameter is TRUE, while security is disabled at the same time.
        assertFalse(Configuration.doSignSoapEnvelope());
        assertFalse(Configuration.doSignHttpHeader());
        assertTrue(Configuration.isSecurityDisabled());
    }
}
