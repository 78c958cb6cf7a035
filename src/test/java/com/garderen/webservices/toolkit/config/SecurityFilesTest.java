package com.garderen.webservices.toolkit.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garderen.webservices.toolkit.security.AxisSoapNotary;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;

import org.junit.After;
import org.junit.Test;

/**
 * The .security files of a webapp as Configuration reads them for the security handler (S1, S3).
 */
public class SecurityFilesTest {
    private static final String SECURITY_FILE = "/WEB-INF/system/webservices/twice.security";

    /** a webapp whose system/webservices folder holds the one file given, or no such folder */
    private static ServletContext webapp(final String security) {
        return (ServletContext) Proxy.newProxyInstance(SecurityFilesTest.class.getClassLoader(),
                new Class[] {ServletContext.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (security == null)
                            return null;
                        if (method.getName().equals("getResourcePaths"))
                            return Collections.singleton(SECURITY_FILE);
                        if (method.getName().equals("getResourceAsStream") && SECURITY_FILE.equals(args[0]))
                            return new ByteArrayInputStream(security.getBytes());
                        return null;
                    }
                });
    }

    @After
    public void forgetTheWebapp() {
        Configuration.setWebAppContext(null);
    }

    @Test
    public void aWebappWithoutTheFolderStillGetsTheOtherNotaries() throws Exception {
        Configuration.setWebAppContext(webapp(null));
        assertTrue(Configuration.loadNotaries().containsKey("ClasspathService"));
    }

    @Test
    public void aServiceListedTwiceKeepsItsFirstEntry() throws Exception {
        String service = "<service><name>Twice</name><notary>com.garderen.webservices.toolkit.security.AlwaysAcceptSoapNotary</notary>";
        Configuration.setWebAppContext(webapp("<security>" + service + "<enabled>true</enabled></service>"
                + service + "<enabled>false</enabled></service></security>"));
        Map notaries = Configuration.loadNotariesForEntries();
        int entries = 0;
        for (Iterator keys = notaries.keySet().iterator(); keys.hasNext();) {
            SecurityEntry entry = (SecurityEntry) keys.next();
            if (entry.getName().equals("Twice")) {
                entries++;
                assertTrue(((AxisSoapNotary) notaries.get(entry)).isEnabled());
            }
        }
        assertEquals(1, entries);
    }

    @Test
    public void namesOutsideAsciiAreReadAsWritten() throws Exception {
        SecurityEntry entry = (SecurityEntry) SecurityFileParser.loadEntries("<security><service><name>Gr\u00fc\u00dfe</name>"
                + "<notary>com.garderen.webservices.toolkit.security.AlwaysAcceptSoapNotary</notary></service></security>").get(0);
        assertEquals("Gr\u00fc\u00dfe", entry.getName());
    }
}
