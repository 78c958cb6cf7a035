/*
 * Checks logging to standard out and the LogContext hook. The class setup turns file logging off
 * and sets the level to debug, then starts the log at once so its start-up lines stay out of every
 * capture. printed captures what a block writes to standard out, and LogConfigurationTest uses it
 * too. The assertions compare exact LEVEL: subsystem: message lines.
 */
package com.garderen.portal.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logging to standard out (L1) and context added to messages (L4), in a JVM of its own.
 */
public class LogStdOutTest {
    /**
     * Bound to this class and the cache subsystem, so calls pass only the message.
     */
    private static final LogWrapper LOG = new LogWrapper(LogStdOutTest.class, "com.garderen.portal.cache");

    @BeforeClass
    public static void logToStandardOut() {
        System.setProperty("log_to_file", "false");
        System.setProperty("log_level", "debug");
        // starts the log, so its start-up lines are printed before any test captures the output
        assertEquals(0, Log.getSize());
    }

    /** what the runnable printed on standard out */
    static String printed(Runnable r) {
        // The original stream is kept, so finally can restore it even when the runnable throws.
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer at once.
        System.setOut(new PrintStream(bytes, true));
        try {
            r.run();
        } finally {
            System.setOut(out);
        }
        // Platform separators become \n, so on Windows "a\r\n" is compared as "a\n".
        return bytes.toString().replace(System.lineSeparator(), "\n");
    }

    @Test
    public void wrapperDebugGoesToStandardOut() {
        String out = printed(new Runnable() {
            public void run() {
                LOG.debug("entry loaded");
                LOG.error("entry lost", new IllegalStateException("gone"));
            }
        });
        assertTrue(out, out.startsWith("DEBUG: com.garderen.portal.cache: entry loaded"));
        // The message and the exception's text are joined with nothing between them: "entry lost"
        // followed by "java.lang.IllegalStateException: gone".
        assertTrue(out, out.contains("\nERROR: com.garderen.portal.cache: entry lostjava.lang.IllegalStateException: gone"));
    }

    @Test
    public void levelThresholdHoldsBackLowerMessages() {
        // Raising cache to INFO is undone in finally, because the other tests expect DEBUG lines.
        LogConfiguration.getInstance().setLevel(LogConfiguration.INFO, "com.garderen.portal.cache");
        try {
            assertFalse(Log.willLogAtLevel(LogConfiguration.DEBUG, "com.garderen.portal.cache"));
            assertEquals(LogConfiguration.INFO, LogConfiguration.getInstance().getLevel("com.garderen.portal.cache"));
            String out = printed(new Runnable() {
                public void run() {
                    LOG.debug("held back");
                    Log.info(LogStdOutTest.class, "com.garderen.portal.cache", "let through");
                }
            });
            assertFalse(out, out.contains("held back"));
            assertTrue(out, out.contains("INFO: com.garderen.portal.cache: let through"));
        } finally {
            LogConfiguration.getInstance().setLevel(LogConfiguration.DEBUG, "com.garderen.portal.cache");
        }
    }

    @Test
    public void contextIsAppendedToMessages() {
        Log.addContext(new LogContext() {
            public boolean addContext(int level, String subsystem, StringBuffer buf) {
                buf.append(" [level ").append(level).append("]");
                return true;
            }
        });
        String out = printed(new Runnable() {
            public void run() {
                Log.warning(LogStdOutTest.class, "com.garderen.portal.cache", "slow");
            }
        });
        // The context receives 3 as the WARN level, and its text follows the message on the same
        // line.
        assertEquals("WARN: com.garderen.portal.cache: slow [level 3]\n", out);
    }
}
