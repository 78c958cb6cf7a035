/*
 * Declares what every log transport offers: setup from Properties, five severity methods,
 * per-subsystem levels, admin notices, echo and log-file handling. Each severity has five
 * overloads that differ only in what comes with the message: a subsystem, a Throwable, a Map of
 * contexts, both of those, or only the class. The operations a transport may lack throw
 * NotSupportedException, which extends LogSPIException, so a caller that catches LogSPIException
 * catches both.
 */
package com.garderen.portal.log.spi;

import java.util.Map;
import java.util.Properties;

/**
 * A log transport. Implementations are services looked up through naming under CONTEXT_URI
 * followed by "_" and the transport name, e.g. "_Log4J" or "_StdOut". Levels run from 1 (fatal)
 * to 5 (debug).
 */
public interface LogInterface {
    String CONTEXT_URI = "com.garderen.portal.log.spi.LogInterface";

    void init(Properties properties);

    void debug(Class clazz, String subsystem, Object message);

    void debug(Class clazz, String subsystem, Object message, Throwable t);

    void debug(Class clazz, String subsystem, Object message, Map contexts);

    void debug(Class clazz, String subsystem, Object message, Map contexts, Throwable t);

    /**
     * The short form takes no subsystem, so the transport has only the class to place the message.
     */
    void debug(Class clazz, Object message);

    void info(Class clazz, String subsystem, Object message);

    void info(Class clazz, String subsystem, Object message, Throwable t);

    void info(Class clazz, String subsystem, Object message, Map contexts);

    void info(Class clazz, String subsystem, Object message, Map contexts, Throwable t);

    void info(Class clazz, Object message);

    void warning(Class clazz, String subsystem, Object message);

    void warning(Class clazz, String subsystem, Object message, Throwable t);

    void warning(Class clazz, String subsystem, Object message, Map contexts);

    void warning(Class clazz, String subsystem, Object message, Map contexts, Throwable t);

    void warning(Class clazz, Object message);

    void error(Class clazz, String subsystem, Object message);

    void error(Class clazz, String subsystem, Object message, Throwable t);

    void error(Class clazz, String subsystem, Object message, Map contexts);

    void error(Class clazz, String subsystem, Object message, Map contexts, Throwable t);

    void error(Class clazz, Object message);

    void fatal(Class clazz, String subsystem, Object message);

    void fatal(Class clazz, String subsystem, Object message, Throwable t);

    void fatal(Class clazz, String subsystem, Object message, Map contexts);

    void fatal(Class clazz, String subsystem, Object message, Map contexts, Throwable t);

    void fatal(Class clazz, Object message);

    /**
     * Contexts added here are held by the transport; the overloads that take a Map pass contexts
     * for one message only.
     */
    void addContext(LogContextInterface context);

    /**
     * Lets a caller skip building a costly message; the level is on the 1 to 5 scale, checked
     * against a subsystem name or a class.
     */
    boolean willLogAtLevel(int level, String subsystem);

    boolean willLogAtLevel(int level, Class clazz);

    /**
     * Levels are kept per subsystem name, and getLevel reads back what was set for that name.
     */
    void setLevel(int level, String subsystem);

    int getLevel(String subsystem);

    /**
     * Sets the file rotation of the transport; a transport that writes no files can refuse each of
     * these three settings.
     */
    void setRolloverSize(int bytes) throws NotSupportedException;

    void setRolloverDays(int days) throws NotSupportedException;

    void setMaxFileCount(int count) throws NotSupportedException;

    /**
     * A negative level turns admin notices off.
     */
    void setAdminNoticeLevel(int level) throws LogSPIException;

    void setEcho(boolean isEcho);

    void rolloverLog() throws NotSupportedException;

    /**
     * Each element pairs a subsystem with its output name, so a caller can list where every
     * subsystem logs.
     */
    LogSubsystemInfoInterface[] getSubsystemInformation() throws NotSupportedException;

    /**
     * Appends log lines to the buffer.
     * @return the number of lines appended
     */
    int getLogFileContents(int startPosition, int numLines, StringBuffer buffer);

    /**
     * @return the number of records in the log
     */
    int getSize();
}
