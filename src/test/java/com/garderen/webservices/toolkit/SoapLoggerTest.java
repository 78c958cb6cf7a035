/*
 * Installs a recording SoapLogger by class name through a system property and checks that
 * Configuration sends its messages to it. The property must be set before Configuration is first
 * used in the JVM, because the logger is chosen when that class loads.
 */
package com.garderen.webservices.toolkit;

import static org.junit.Assert.assertTrue;

import com.garderen.webservices.toolkit.config.Configuration;
import com.garderen.webservices.toolkit.config.SoapLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * A SoapLogger named in com.garderen.webservices.soaploggerclass (S7), in a JVM of its own:
 * Configuration reads the property when it loads.
 */
public class SoapLoggerTest {
    /** keeps "level: message" of every entry */
    public static class RecordingLogger implements SoapLogger {
        /**
         * Static, because Configuration is given only the class name and the test can reach the
         * entries only through the class. synchronizedList serializes adds coming from any thread.
         */
        static final List ENTRIES = Collections.synchronizedList(new ArrayList());

        public boolean isDebugging(Class caller) {
            // Reporting debugging as on for every caller lets debug messages reach the list.
            return true;
        }

        public void debug(Class caller, String msg) {
            ENTRIES.add("debug: " + msg);
        }

        /**
         * The throwable is dropped, and only the level and message are kept, as in the
         * one-argument form.
         */
        public void debug(Class caller, String msg, Throwable thrown) {
            debug(caller, msg);
        }

        public void info(Class caller, String msg) {
            ENTRIES.add("info: " + msg);
        }

        public void info(Class caller, String msg, Throwable thrown) {
            info(caller, msg);
        }

        public void warning(Class caller, String msg) {
            ENTRIES.add("warning: " + msg);
        }

        public void warning(Class caller, String msg, Throwable thrown) {
            warning(caller, msg);
        }

        public void error(Class caller, String msg) {
            ENTRIES.add("error: " + msg);
        }

        public void error(Class caller, String msg, Throwable thrown) {
            error(caller, msg);
        }

        public void fatal(Class caller, String msg) {
            ENTRIES.add("fatal: " + msg);
        }

        public void fatal(Class caller, String msg, Throwable thrown) {
            fatal(caller, msg);
        }
    }

    @Test
    public void namedLoggerReceivesTheToolkitsMessages() throws Exception {
        // Must come before the first use of Configuration below, since the logger class is read
        // when Configuration loads.
        System.setProperty("com.garderen.webservices.soaploggerclass", RecordingLogger.class.getName());
        assertTrue(Configuration.getLogger() instanceof RecordingLogger);
        // Loading the template from the classpath logs an info message, which the next line finds
        // among the recorded entries.
        assertTrue(Configuration.loadContents("server.template").contains("<%SERVICES_PLACEHOLDER%>"));
        assertTrue(RecordingLogger.ENTRIES.toString(), RecordingLogger.ENTRIES.contains("info: Using server.template found in classpath."));
    }
}
