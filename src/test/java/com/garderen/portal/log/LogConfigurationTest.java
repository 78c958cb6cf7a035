/*
 * Checks that log settings changed at run time take effect at once: per-subsystem levels, echo to
 * standard out, the level at which errors are mailed to an admin, and the switch of transport. A
 * mail sink is started once for the class, and its port and the sender and admin addresses are set
 * as system properties before either test touches the log. Methods run in name order, so
 * levelsAreSetPerSubsystem runs before switchesEchoAdminNoticeAndTransport.
 */
package com.garderen.portal.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Changing the logging while it runs (L3), starting with Log4J, in a JVM of its own. The levels
 * are tested before the switch to standard out, which sets one level for all subsystems.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LogConfigurationTest {
    /**
     * Shared by both tests; the second test reads the mail the log sent from the sink's queue.
     */
    private static SmtpSink sink;

    @BeforeClass
    public static void mailGoesToTheSink() throws Exception {
        sink = new SmtpSink();
        System.setProperty("smtp.server.hostname", "localhost");
        // The sink listens on a port the system picked, so the mail port is only known here.
        System.setProperty("mail.smtp.port", String.valueOf(sink.getPort()));
        System.setProperty("portal.admin.email", "portal@localhost");
        System.setProperty("log_admin_address", "admin@localhost");
    }

    @Test
    public void levelsAreSetPerSubsystem() {
        LogConfiguration config = LogConfiguration.getInstance();
        config.setLevel(LogConfiguration.DEBUG, "com.garderen.portal.website");
        assertEquals(LogConfiguration.DEBUG, config.getLevel("com.garderen.portal.website"));
        assertTrue(Log.willLogAtLevel(LogConfiguration.DEBUG, "com.garderen.portal.website"));
        // The level set for website leaves the cache subsystem at its own level, where DEBUG is
        // off.
        assertFalse(Log.willLogAtLevel(LogConfiguration.DEBUG, "com.garderen.portal.cache"));

        // With WARNING set, INFO falls below the threshold and ERROR stays above it.
        config.setLevel(LogConfiguration.WARNING, "com.garderen.portal.website");
        assertFalse(Log.willLogAtLevel(LogConfiguration.INFO, "com.garderen.portal.website"));
        assertTrue(Log.willLogAtLevel(LogConfiguration.ERROR, "com.garderen.portal.website"));
    }

    @Test
    public void switchesEchoAdminNoticeAndTransport() throws Exception {
        final LogConfiguration config = LogConfiguration.getInstance();
        String echoed = LogStdOutTest.printed(new Runnable() {
            public void run() {
                // the echo writes to the standard out of the moment it is turned on
                config.setEcho(true);
                Log.info(LogConfigurationTest.class, "com.garderen.portal.cache", "echoed line");
            }
        });
        assertEquals("echoed line\n", echoed);
        // Turned off after the capture, so later lines are not echoed to the restored stream.
        config.setEcho(false);

        config.setAdminNoticeLevel(LogConfiguration.ERROR);
        // below the level set here, though the level at start-up was lower
        Log.info(LogConfigurationTest.class, "com.garderen.portal.cache", "not mailed on its own");
        Log.error(LogConfigurationTest.class, "com.garderen.portal.cache", "disk full");
        // Waits up to 30 seconds and gets null on timeout; the mail is the DATA part of the
        // message, headers included.
        String mail = (String) sink.messages.poll(30, TimeUnit.SECONDS);
        assertNotNull("no mail arrived", mail);
        assertTrue(mail, mail.contains("To: admin@localhost") && mail.contains("disk full"));

        // From here lines take the form LEVEL: subsystem: message, as the final assertion shows.
        config.useStdOut();
        String out = LogStdOutTest.printed(new Runnable() {
            public void run() {
                Log.info(LogConfigurationTest.class, "com.garderen.portal.cache", "now on standard out");
            }
        });
        assertEquals("INFO: com.garderen.portal.cache: now on standard out\n", out);
    }
}
