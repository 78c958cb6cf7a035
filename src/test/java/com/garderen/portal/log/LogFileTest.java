/*
 * Checks file logging: messages land in timestamp-named files in a folder per server, can be read
 * back through Log, and older files are removed on rollover. The class setup points log_dir at a
 * new temporary folder and sets server.id, so files go to log_dir/node1, which serverLogDir and
 * logFiles read. One test instead starts a child JVM without log_dir, running this class's main
 * against a prepared install folder. The tests share the log and its folder, so they look at the
 * newest file or at file counts.
 */
package com.garderen.portal.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garderen.portal.ChildJvm;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logging through Log4J to files (L2), the default transport, in a JVM of its own.
 */
public class LogFileTest {
    private static File serverLogDir;

    @BeforeClass
    public static void logToFilesOfOneServer() throws Exception {
        File logDir = Files.createTempDirectory("logs").toFile();
        System.setProperty("log_dir", logDir.getPath());
        System.setProperty("server.id", "node1");
        serverLogDir = new File(logDir, "node1");
    }

    /**
     * File.list returns null when the folder does not exist yet; an empty array is returned then.
     */
    private static String[] logFiles() {
        String[] names = serverLogDir.list();
        return names == null ? new String[0] : names;
    }

    @Test
    public void messagesAreWrittenToTimestampedFilesAndReadBack() throws Exception {
        Log.info(LogFileTest.class, "com.garderen.portal.cache", "cache started");
        Log.debug(LogFileTest.class, "com.garderen.portal.cache", "below the level");

        String[] files = logFiles();
        // The names are digits of fixed width, so sorting by name sorts by time and the last name
        // is the newest file.
        Arrays.sort(files);
        String newest = files[files.length - 1];
        assertTrue(newest, newest.matches("\\d{8}_\\d{9}\\.txt"));
        String text = new String(Files.readAllBytes(new File(serverLogDir, newest).toPath()));
        assertTrue(text, text.contains("INFO  [com.garderen.portal.cache] cache started"));
        assertTrue(text, !text.contains("below the level"));

        StringBuffer lines = new StringBuffer();
        // Reads back from position 0 with a limit of 1000; the count returned must equal getSize.
        int count = Log.getLogFileContents(0, 1000, lines);
        assertEquals(Log.getSize(), count);
        assertTrue(lines.toString(), lines.toString().contains("cache started\n"));

        // reading the log back leaves no file open
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            Log.getLogFileContents(0, 1000, new StringBuffer());
            Log.getSize();
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 5);

        assertFalse(Log.willLogAtLevel(LogConfiguration.DEBUG, ""));
        assertTrue(Log.willLogAtLevel(LogConfiguration.INFO, ""));
    }

    /** logs one line, for the run without log_dir */
    public static void main(String[] args) {
        Log.info(LogFileTest.class, "com.garderen.portal.cache", "started without log_dir");
    }

    @Test
    public void withoutLogDirTheFilesGoUnderTheInstallDir() throws Exception {
        // Builds an install folder whose config holds a portal.properties with file logging on and
        // the project's log4j.properties.
        File installDir = Files.createTempDirectory("install").toFile();
        File config = new File(installDir, "config");
        config.mkdir();
        Files.write(new File(config, "portal.properties").toPath(), "log_to_file=true\n".getBytes());
        Files.copy(new File("portal-home/config/log4j.properties").toPath(), new File(config, "log4j.properties").toPath());
        ChildJvm jvm = new ChildJvm();
        // The child runs main with only the install path set, and exactly one file must then
        // appear under installDir/logs.
        assertEquals(jvm.output, 0, jvm.run("-Dcom.garderen.portal.installdir.path=" + installDir, LogFileTest.class.getName()));
        String[] files = new File(installDir, "logs").list();
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(new File(installDir, "logs/" + files[0]).toPath()));
        assertTrue(text, text.contains("started without log_dir"));
    }

    @Test
    public void rolloverKeepsAtMostMaxFileCountFiles() throws Exception {
        // After three rollovers with this limit, exactly two files must remain.
        LogConfiguration.getInstance().setMaxFileCount(2);
        for (int i = 0; i < 3; i++) {
            // file names are timestamps to the millisecond
            Thread.sleep(5);
            LogConfiguration.getInstance().rolloverLog();
            Log.info(LogFileTest.class, "com.garderen.portal.cache", "after rollover " + i);
        }
        assertEquals(2, logFiles().length);
        StringBuffer lines = new StringBuffer();
        // Reading back must yield only the line written after the last rollover: stripping
        // everything up to "] " from "INFO  [com.garderen.portal.cache] after rollover 2" leaves
        // the message, while a second line would survive the per-line replace and break the
        // equality.
        Log.getLogFileContents(0, 1000, lines);
        assertEquals("after rollover 2", lines.toString().trim().replaceAll(".*\\] ", ""));
    }
}
