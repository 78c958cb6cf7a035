/*
 * Checks starting a set of services, shutting them down and predicting the start order, all
 * through the start and stop events that TestServices records and names filters by kind. The
 * shutdown test starts Catalog and Hub together with their dependencies, stops them all and then
 * expects lookups to fail. The command-line test runs the manager's main in a child JVM with ids,
 * with a file of ids, with a loop and with no arguments.
 */
package com.garderen.portal.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garderen.portal.ChildJvm;
import com.garderen.portal.naming.external.portal.ServiceLifecycleManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingException;

import org.junit.Test;

/**
 * Starting and stopping a set of services (N2) and predicting the start-up order from the command
 * line (N3). A shutdown holds for the rest of the JVM; Surefire runs each test class in its own.
 */
public class LifecycleTest {
    /**
     * Iterates a copy built through the synchronized list's own toArray, so no lock is needed;
     * "start Catalog with Repository" splits into kind "start" and name "Catalog".
     */
    private static List names(String kind) {
        List names = new ArrayList();
        for (Iterator i = new ArrayList(TestServices.EVENTS).iterator(); i.hasNext();) {
            String[] event = ((String) i.next()).split(" ");
            if (event[0].equals(kind))
                names.add(event[1]);
        }
        return names;
    }

    @Test
    public void shutdownDestroysInReverseOrderAndRefusesLookups() throws Exception {
        ServiceLifecycleManager.getInstance().initializeServiceSet(
                new HashSet(Arrays.asList("test.Catalog", "test.Hub")));
        List started = names("start");
        assertEquals(Arrays.asList("Repository", "Catalog", "Early", "Hub", "Late", "Related"), started);

        ServiceLifecycleManager.getInstance().shutdown();
        // Reversed in place, the start list becomes the expected stop order.
        Collections.reverse(started);
        assertEquals(started, names("stop"));
        try {
            new PortalInitialContext().lookup("test.Repository");
            fail("looked up after shutdown");
        } catch (NamingException e) {
            assertTrue(e.getMessage().startsWith("Shutdown has finished."));
        }
    }

    @Test
    public void commandLinePredictsTheStartupOrder() throws Exception {
        ChildJvm jvm = new ChildJvm();
        String tool = "com.garderen.portal.naming.external.portal.ServiceLifecycleManager";
        assertEquals(jvm.output, 0, jvm.run(tool, "test.Hub"));
        // Line separators are replaced by the literal %n, so one expected string fits every
        // platform.
        assertEquals("Predicted subsystem startup sequence (4 total).%n1.\ttest.Early%n2.\ttest.Hub%n"
                + "3.\ttest.Late%n4.\ttest.Related%n", jvm.output.replace(System.lineSeparator(), "%n"));

        File ids = File.createTempFile("ids", ".txt");
        // Files.write puts each id on its own line.
        Files.write(ids.toPath(), Arrays.asList("test.Catalog", "test.Sessions"));
        assertEquals(jvm.output, 0, jvm.run(tool, "-file", ids.getPath()));
        assertTrue(jvm.output, jvm.output.contains("(3 total).") && jvm.output.contains("1.\ttest.Repository")
                && jvm.output.contains("2.\ttest.Catalog") && jvm.output.contains("3.\ttest.Sessions"));

        // A loop makes the tool exit with 1.
        assertEquals(1, jvm.run(tool, "test.LoopB"));
        assertTrue(jvm.output, jvm.output.contains("Loop detected around service test.Loop"));

        // Without arguments the tool prints its usage and still exits with 0.
        assertEquals(0, jvm.run(tool));
        assertTrue(jvm.output, jvm.output.contains("Usage:"));
    }
}
