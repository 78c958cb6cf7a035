/*
 * Checks lookups through PortalInitialContext against the service definitions in the test
 * resources: singletons and injection, contextual services, start order from dependencies, error
 * messages, and definitions read from another place. EVENTS is static and keeps what earlier
 * lookups in the JVM recorded, so the checks compare positions or counts within it rather than
 * whole lists. failure turns a lookup that must fail into its message text.
 */
package com.garderen.portal.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garderen.portal.naming.external.portal.ContextSourceFactory;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;

import org.junit.Test;

/**
 * Looking services up through the registry (N1) and overriding where a definition is read from
 * (N4), with the definitions under src/test/resources.
 */
public class NamingTest {
    /**
     * Returns the exception message, plus " / " and the root cause's message when there is one; a
     * successful lookup fails the test, so the null return is never reached.
     */
    private static String failure(String id) throws Exception {
        try {
            new PortalInitialContext().lookup(id);
        } catch (NamingException e) {
            return e.getMessage() + (e.getRootCause() == null ? "" : " / " + e.getRootCause().getMessage());
        }
        fail(id + " was found");
        return null;
    }

    @Test
    public void singletonWithBoundDependencyIsInjectedAndStartedOnce() throws Exception {
        TestServices.Catalog catalog = (TestServices.Catalog) new PortalInitialContext().lookup("test.Catalog");
        // The context source returns the same instance, so Catalog is held as one object.
        assertSame(catalog, ContextSourceFactory.getContextSource().lookup("test.Catalog"));
        // The injected Repository is the same instance that is bound under test.Repository.
        assertSame(new PortalInitialContext().lookup("test.Repository"), catalog.getRepository());
        List events = new ArrayList(TestServices.EVENTS);
        assertTrue(events.toString(), events.indexOf("start Repository") < events.indexOf("start Catalog with Repository"));
        // The first and last index meet only when the event occurs once: indices 4 and 4 give 1.
        assertEquals(1, events.lastIndexOf("start Catalog with Repository") - events.indexOf("start Catalog with Repository") + 1);
    }

    @Test
    public void contextualServiceReturnsItsManagers() throws Exception {
        Object first = new PortalInitialContext().lookup("test.Sessions");
        assertTrue(String.valueOf(first).startsWith("manager "));
        // Each lookup asks Sessions for a new manager, "manager 1" and then "manager 2", so two
        // results differ.
        assertFalse(first.equals(new PortalInitialContext().lookup("test.Sessions")));
    }

    @Test
    public void dependenciesOrderTheStart() throws Exception {
        assertNotNull(new PortalInitialContext().lookup("test.Hub"));
        List events = new ArrayList(TestServices.EVENTS);
        assertTrue(events.toString(), events.contains("start Early") && events.indexOf("start Early") < events.indexOf("start Hub"));
        assertTrue(events.toString(), events.indexOf("start Hub") < events.indexOf("start Late"));
        assertTrue(events.toString(), events.contains("start Related"));
    }

    @Test
    public void badLookupsGiveNamingExceptions() throws Exception {
        assertTrue(failure("test.Unknown").startsWith("Failure finding definition for service: test.Unknown"));
        // The definition found names a different id from the one requested.
        assertTrue(failure("test.Mismatch").startsWith("Context URI mismatch.  Requested test.Mismatch, got test.Other."));
        String invalid = failure("test.Invalid");
        assertTrue(invalid, invalid.startsWith("Failure parsing serviceproxy contents"));
        assertTrue(invalid, invalid.contains("<service-class>"));
        String noInit = failure("test.NoInit");
        assertTrue(noInit, noInit.startsWith("Failure parsing serviceproxy contents"));
        assertTrue(failure("test.LoopA").startsWith("Loop detected around service test.Loop"));
    }

    @Test
    public void definitionsCanBeReadFromElsewhere() throws Exception {
        assertTrue(new PortalInitialContext().lookup("test.Overridden") instanceof TestServices.Related);
        // The key is the prefix, a colon and the service id; its value is the resource path read
        // instead, and it must be set before the lookup.
        System.setProperty("com.garderen.portal.naming.PortalInitialContext_override:test.ByProperty",
                "META-INF/com/garderen/portal/naming/alternate/test.ByProperty");
        assertTrue(new PortalInitialContext().lookup("test.ByProperty") instanceof TestServices.Early);
    }
}
