/*
 * Adapts the portal's logging interface onto Log4J. Each level call first checks a per-subsystem
 * level cache and only then formats the message and hands it to a cached Log4J logger through one
 * of the two message helpers. init must run before any logging call, because it creates the level
 * cache that willLogAtLevel reads, and it also stores the mail settings that setAdminNoticeLevel
 * uses later. Reading the Log4J properties file happens once per JVM, guarded by a static flag
 * shared by all instances. setLevel writes both the cache and the Log4J logger so the two agree.
 * The management calls (rollover size and count, admin mail, console echo, subsystem listing, log
 * file reading) work on the appenders attached to the cached loggers and the root logger.
 */
package com.garderen.portal.log.internal;

import com.garderen.portal.log.LogConfiguration;
import com.garderen.portal.log.LogContext;
import com.garderen.portal.log.LogSubsystemInfo;
import com.garderen.portal.log.spi.LogContextInterface;
import com.garderen.portal.log.spi.LogInterface;
import com.garderen.portal.log.spi.LogSPIException;
import com.garderen.portal.log.spi.LogSubsystemInfoInterface;
import com.garderen.portal.log.spi.NotSupportedException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.NullEnumeration;
import org.apache.log4j.net.SMTPAppender;

/**
 * Log4J implementation of the logging interface.
 */
public class Log4JLogger implements LogInterface
{
    /**
     * Per-subsystem minimum Log4J priority. willLogAtLevel fills it lazily from each logger's
     * effective level, and setLevel overwrites it. It is created only in init, so any logging call
     * made before init has nothing to read.
     */
    private LogLevelCache cache;

    /**
     * Maps a subsystem name to its Log4J logger and is filled by getLogger. It is a Hashtable, so
     * single reads and writes are synchronized. Its contents also limit which loggers
     * getAppendersOfType and getSubsystemInformation look at first.
     */
    private Map loggers = new Hashtable();

    /**
     * Context objects from addContext. They are applied in insertion order to every message logged
     * without a throwable.
     */
    private Vector context = new Vector();

    /**
     * The default subsystem, com.epicentric, is used when an unknown subsystem is specified. This set of loggers allows
     * for configuration of the default appenders
     */
    private static final String DEFAULT_SUBSYSTEM = "com.epicentric";

    /** The evaluator of the current SMTP appender, built by each setAdminNoticeLevel call */
    private Log4JSMTPEventEvaluator smtpEvaluator = null;

    /**
     * Read in init and used only when setAdminNoticeLevel builds an SMTP appender. Any of them is
     * null when its property is absent.
     */
    private String smtpHost, smtpSender, smtpRecipient;

    /**
     * We must take good advantage of the static nature of Log4J loggers. After configuring Log4J once, later
     * initializations only set the level of the root log namespaces.
     */
    private static boolean externalSystemConfigured = false;

    public Log4JLogger()
    {
    }

    /**
     * Initializer for this logger.
     */
    public void init(Properties props)
    {
        // The cache parses log_level itself, so its default does not depend on anything the
        // properties file sets.
        cache = new LogLevelCache(props);

        // The default location is config.path followed directly by the file name, so config.path
        // has to end with a separator. When com.garderen.portal.log4j.configuration is set, it
        // replaces the whole path.
        String propertyPath = props.getProperty("config.path") + "log4j.properties";
        propertyPath = props.getProperty("com.garderen.portal.log4j.configuration", propertyPath);

        // Only the first init in the JVM reads the file; later ones only reset package levels (see
        // loadConfig).
        loadConfig(props, propertyPath);

        Logger logger = Logger.getRootLogger();

        // Get the initial logging level
        String levelString = props.getProperty("log_level", "info");
        // This runs after loadConfig, so log_level overrides any root level from the file. For
        // example, log_level=status gives Level.INFO, and an unrecognized word also gives INFO.
        logger.setLevel(stringToLevel(levelString));

        // Get all the SMTP properties that were previously defined
        smtpHost = props.getProperty("smtp.server.hostname");
        // Stored as read, null included, and passed unchanged to the SMTP appender later.
        smtpSender = props.getProperty("portal.admin.email");
        smtpRecipient = props.getProperty("log_admin_address");
    }

    /**
     * Loads log4j.properties from the config folder (only on initial startup).
     */
    private void loadConfig(Properties config, String configurationFileName)
    {
        try
        {
            // Defaults to status, which stringToLevel maps to INFO, the same result as init's info
            // default.
            String logLevel = config.getProperty("log_level", "status").toLowerCase();

            // The flag is static, so later instances skip the file. They keep the appenders
            // configured by the first instance and only move two package levels.
            if (externalSystemConfigured == true)
            {
                Level systemLogLevel = stringToLevel(logLevel);
                // The level cache was just rebuilt in init, so these loggers' levels are read
                // fresh on their first willLogAtLevel check.
                Logger.getLogger("com.epicentric").setLevel(systemLogLevel);
                Logger.getLogger("com.garderen").setLevel(systemLogLevel);
            }
            else
            {
                Properties props = new Properties();
                // The path is whatever init resolved. A missing file throws here and lands in the
                // catch below.
                FileInputStream in = new FileInputStream(configurationFileName);
                props.load(in);
                in.close();

                // This round-trips through stringToLevel so any accepted alias becomes a Log4J
                // level name. For example, devdebug becomes Level.DEBUG, then debug, which
                // PropertyConfigurator understands.
                String systemLogLevel = stringToLevel(logLevel).toString().toLowerCase();
                // These puts replace any values for the same keys in the file, so log_level wins
                // for these packages. Additivity true lets their events also reach the root
                // appenders.
                props.put("log4j.logger.com.epicentric", systemLogLevel);
                props.put("log4j.additivity.com.epicentric", "true");

                props.put("log4j.logger.com.vignette", systemLogLevel);
                props.put("log4j.additivity.com.vignette", "true");

                // Applies the file's settings together with the overrides above in a single
                // configure call.
                PropertyConfigurator.configure(props);

                // Set only after configure returns. If reading or parsing throws, the flag stays
                // false and the next init tries the file again.
                externalSystemConfigured = true;
            }

        }
        catch (Exception anyExc)
        {
            // The failure is printed to stderr and swallowed, so init still goes on to set the
            // root level and read the mail settings.
            System.err.println("ERROR: Can not load log4j properties");
            anyExc.printStackTrace();
        }
    }

    /**
     * Helper function to get the default logger in the hierarchy
     */
    private Logger getLogger()
    {
        return getLogger(DEFAULT_SUBSYSTEM);
    }

    /**
     * Helper function to get a specific sub-hierarchy, caching the loggers in our hash.
     */
    private Logger getLogger(String subsystem)
    {
        Logger logger;

        // A null subsystem means the default one. This first lookup takes no lock; the repeat
        // inside the lock reuses a logger that another thread stored in the meantime.
        if (subsystem == null)
            logger = (Logger) loggers.get(DEFAULT_SUBSYSTEM);
        else
            logger = (Logger) loggers.get(subsystem);

        if (logger == null)
        {
            synchronized (loggers)
            {
                if (subsystem == null)
                    logger = (Logger) loggers.get(DEFAULT_SUBSYSTEM);
                else
                    logger = (Logger) loggers.get(subsystem);

                if (logger == null)
                {
                    // Log4J hands out one shared logger per name, and that name is the key used
                    // for the lookups above.
                    logger = Logger.getLogger(subsystem == null ? DEFAULT_SUBSYSTEM : subsystem);
                    loggers.put(logger.getName(), logger);
                }
            }
        }

        return logger;
    }

    /**
     * Helper function to get the subsystem in which to define decendants of a class.
     * 
     * @param clazz the class in which we want to put something
     */
    private String getSubsystem(Class clazz)
    {
        // Keeps the package prefix with its trailing dot. For example,
        // com.garderen.portal.log.internal.Foo gives com.garderen.portal.log.internal. with the
        // dot. A class in the default package gives an empty string, because lastIndexOf returns
        // -1 and adding 1 makes the substring end at 0.
        String name = clazz.getName();
        return name.substring(0, name.lastIndexOf('.') + 1);
    }

    /**
     * Helper function to format a message with name=value pairs for each item in the map.
     */
    private String formatMap(Object message, Map map)
    {
        // The result is the message, a newline, then one tab-indented key=value line per entry.
        // For example, message Saved with a map holding id=7 gives "Saved\n\tid=7\n". Entries
        // follow the map's own iteration order, and a null map leaves only the first line.
        StringBuffer buffer = new StringBuffer();
        buffer.append(message);
        buffer.append("\n");

        if (map != null)
        {
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext())
            {
                buffer.append("\t");
                Object key = iterator.next();
                buffer.append(key);
                buffer.append("=");
                Object value = map.get(key);
                // A null value prints as the word null instead of failing on toString.
                if (value == null)
                    buffer.append("null");
                else
                    buffer.append(map.get(key).toString());
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }

    /**
     * Converts from the EFS logging level to Log4J priority
     */
    private int EFSLevelToLog4JPriority(int efsLevel)
    {
        // Any code outside the five listed maps to INFO, so an unrecognized level behaves like
        // status.
        switch (efsLevel)
        {
        case LogConfiguration.FATAL: // critical
            return Priority.FATAL_INT;
        case LogConfiguration.ERROR: // error
            return Priority.ERROR_INT;
        case LogConfiguration.WARNING: // warning
            return Priority.WARN_INT;
        case LogConfiguration.INFO: // status
            return Priority.INFO_INT;
        case LogConfiguration.DEBUG: // devdebug
            return Priority.DEBUG_INT;
        default:
            return Priority.INFO_INT;
        }
    }

    /**
     * Single call for submitting a message to Log4J.
     * 
     * @param logger the logger to notify
     * @param message the message to log
     */
    private void message(Priority priority, Logger logger, Object message)
    {
        // With no contexts, the message object goes to Log4J unchanged. Otherwise it is turned
        // into text, and each context in turn may append to the same buffer; each receives the
        // numeric Log4J priority and the logger name.
        int contextSize = context.size();
        if (contextSize > 0)
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append(message);

            for (int i = 0; i < contextSize; ++i)
                ((LogContext) context.elementAt(i)).addContext(priority.toInt(), logger.getName(), buffer);

            logger.log(priority, buffer.toString());
            return;
        }
        logger.log(priority, message);
    }

    /**
     * Single call for submitting a message to Log4J.
     * 
     * @param priority the priority to submit
     * @param logger the logger to notify
     * @param message the message to log
     * @param throwable the throwable to log
     */
    private void message(Priority priority, Logger logger, Object message, Throwable throwable)
    {
        // Passes straight through, so registered context objects are not applied to messages that
        // carry a throwable.
        logger.log(priority, message, throwable);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#debug(java.lang.Class,java.lang.String,java.lang.Object)
     */
    public void debug(Class clazz, String subsystem, Object message)
    {
        // The level check runs before getLogger and any formatting, so a suppressed message costs
        // only a cache lookup. The class argument plays no part in routing; the subsystem string
        // picks both the cache entry and the logger.
        if (willLogAtLevel(LogConfiguration.DEBUG, subsystem))
            message(Priority.DEBUG, getLogger(subsystem), message);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#debug(java.lang.Class,java.lang.String,java.lang.Object,
     *      java.lang.Throwable)
     */
    public void debug(Class clazz, String subsystem, Object message, Throwable throwable)
    {
        if (willLogAtLevel(LogConfiguration.DEBUG, subsystem))
            message(Priority.DEBUG, getLogger(subsystem), message, throwable);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#debug(java.lang.Class,java.lang.Object)
     */
    public void debug(Class clazz, Object message)
    {
        // The forms without a subsystem check and log against the default subsystem.
        if (willLogAtLevel(LogConfiguration.DEBUG))
            message(Priority.DEBUG, getLogger(), message);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#debug(java.lang.Class,java.lang.String,java.lang.Object,java.util.Map)
     */
    public void debug(Class clazz, String subsystem, Object message, Map map)
    {
        // formatMap runs only after the check passes, so a suppressed message is never built.
        if (willLogAtLevel(LogConfiguration.DEBUG, subsystem))
            message(Priority.DEBUG, getLogger(subsystem), formatMap(message, map));
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#debug(java.lang.Class,java.lang.String,java.lang.Object,java.util.Map,
     *      java.lang.Throwable)
     */
    public void debug(Class clazz, String subsystem, Object message, Map map, Throwable throwable)
    {
        if (willLogAtLevel(LogConfiguration.DEBUG, subsystem))
            message(Priority.DEBUG, getLogger(subsystem), formatMap(message, map), throwable);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#info(java.lang.Class,java.lang.String,java.lang.Object)
     */
    public void info(Class clazz, String subsystem, Object message)
    {
        if (willLogAtLevel(LogConfiguration.INFO, subsystem))
            message(Priority.INFO, getLogger(subsystem), message);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#info(java.lang.Class,java.lang.String,java.lang.Object,
     *      java.lang.Throwable)
     */
    public void info(Class clazz, String subsystem, Object message, Throwable throwable)
    {
        if (willLogAtLevel(LogConfiguration.INFO, subsystem))
            message(Priority.INFO, getLogger(subsystem), message, throwable);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#info(java.lang.Class,java.lang.Object)
     */
    public void info(Class clazz, Object message)
    {
        if (willLogAtLevel(LogConfiguration.INFO))
            message(Priority.INFO, getLogger(), message);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#info(java.lang.Class,java.lang.String,java.lang.Object,java.util.Map)
     */
    public void info(Class clazz, String subsystem, Object message, Map map)
    {
        if (willLogAtLevel(LogConfiguration.INFO, subsystem))
            message(Priority.INFO, getLogger(subsystem), formatMap(message, map));
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#info(java.lang.Class,java.lang.String,java.lang.Object,java.util.Map,
     *      java.lang.Throwable)
     */
    public void info(Class clazz, String subsystem, Object message, Map map, Throwable throwable)
    {
        if (willLogAtLevel(LogConfiguration.INFO, subsystem))
            message(Priority.INFO, getLogger(subsystem), formatMap(message, map), throwable);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#warning(java.lang.Class,java.lang.String,java.lang.Object)
     */
    public void warning(Class clazz, String subsystem, Object message)
    {
        if (willLogAtLevel(LogConfiguration.WARNING, subsystem))
            message(Priority.WARN, getLogger(subsystem), message);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#warning(java.lang.Class,java.lang.String,java.lang.Object,
     *      java.lang.Throwable)
     */
    public void warning(Class clazz, String subsystem, Object message, Throwable throwable)
    {
        if (willLogAtLevel(LogConfiguration.WARNING, subsystem))
            message(Priority.WARN, getLogger(subsystem), message, throwable);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#warning(java.lang.Class,java.lang.Object)
     */
    public void warning(Class clazz, Object message)
    {
        if (willLogAtLevel(LogConfiguration.WARNING))
            message(Priority.WARN, getLogger(), message);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#warning(java.lang.Class,java.lang.String,java.lang.Object,java.util.Map)
     */
    public void warning(Class clazz, String subsystem, Object message, Map map)
    {
        if (willLogAtLevel(LogConfiguration.WARNING, subsystem))
            message(Priority.WARN, getLogger(subsystem), formatMap(message, map));
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#warning(java.lang.Class,java.lang.String,java.lang.Object,java.util.Map,
     *      java.lang.Throwable)
     */
    public void warning(Class clazz, String subsystem, Object message, Map map, Throwable throwable)
    {
        if (willLogAtLevel(LogConfiguration.WARNING, subsystem))
            message(Priority.WARN, getLogger(subsystem), formatMap(message, map), throwable);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#error(java.lang.Class,java.lang.String,java.lang.Object)
     */
    public void error(Class clazz, String subsystem, Object message)
    {
        if (willLogAtLevel(LogConfiguration.ERROR, subsystem))
            message(Priority.ERROR, getLogger(subsystem), message);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#error(java.lang.Class,java.lang.String,java.lang.Object,
     *      java.lang.Throwable)
     */
    public void error(Class clazz, String subsystem, Object message, Throwable throwable)
    {
        if (willLogAtLevel(LogConfiguration.ERROR, subsystem))
            message(Priority.ERROR, getLogger(subsystem), message, throwable);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#error(java.lang.Class,java.lang.Object)
     */
    public void error(Class clazz, Object message)
    {
        if (willLogAtLevel(LogConfiguration.ERROR))
            message(Priority.ERROR, getLogger(), message);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#error(java.lang.Class,java.lang.String,java.lang.Object,java.util.Map)
     */
    public void error(Class clazz, String subsystem, Object message, Map map)
    {
        if (willLogAtLevel(LogConfiguration.ERROR, subsystem))
            message(Priority.ERROR, getLogger(subsystem), formatMap(message, map));
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#error(java.lang.Class,java.lang.String,java.lang.Object,java.util.Map,
     *      java.lang.Throwable)
     */
    public void error(Class clazz, String subsystem, Object message, Map map, Throwable throwable)
    {
        if (willLogAtLevel(LogConfiguration.ERROR, subsystem))
            message(Priority.ERROR, getLogger(subsystem), formatMap(message, map), throwable);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#fatal(java.lang.Class,java.lang.String,java.lang.Object)
     */
    public void fatal(Class clazz, String subsystem, Object message)
    {
        if (willLogAtLevel(LogConfiguration.FATAL, subsystem))
            message(Priority.FATAL, getLogger(subsystem), message);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#fatal(java.lang.Class,java.lang.String,java.lang.Object,
     *      java.lang.Throwable)
     */
    public void fatal(Class clazz, String subsystem, Object message, Throwable throwable)
    {
        if (willLogAtLevel(LogConfiguration.FATAL, subsystem))
            message(Priority.FATAL, getLogger(subsystem), message, throwable);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#fatal(java.lang.Class,java.lang.Object)
     */
    public void fatal(Class clazz, Object message)
    {
        if (willLogAtLevel(LogConfiguration.FATAL))
            message(Priority.FATAL, getLogger(), message);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#fatal(java.lang.Class,java.lang.String,java.lang.Object,java.util.Map)
     */
    public void fatal(Class clazz, String subsystem, Object message, Map map)
    {
        if (willLogAtLevel(LogConfiguration.FATAL, subsystem))
            message(Priority.FATAL, getLogger(subsystem), formatMap(message, map));
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#fatal(java.lang.Class,java.lang.String,java.lang.Object,java.util.Map,
     *      java.lang.Throwable)
     */
    public void fatal(Class clazz, String subsystem, Object message, Map map, Throwable throwable)
    {
        if (willLogAtLevel(LogConfiguration.FATAL, subsystem))
            message(Priority.FATAL, getLogger(subsystem), formatMap(message, map), throwable);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#addContext(com.garderen.portal.log.spi.LogContextInterface)
     */
    public void addContext(LogContextInterface logContext)
    {
        // There is no duplicate check: adding the same context twice makes it append to each
        // message twice.
        context.addElement(logContext);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#willLogAtLevel(int,String)
     */
    public boolean willLogAtLevel(int level, String subsystem)
    {
        // On a cache miss, Log4J's effective level is read. That level comes from the nearest
        // ancestor logger with a level set, and it is then stored. Changes made to Log4J loggers
        // directly, outside setLevel, are not seen while the entry stays cached.
        LogLevelCache.Level cachedLevel = cache.getLevel(subsystem);
        if (cachedLevel == null)
        {
            Category logger = getLogger(subsystem);
            Priority priority = logger.getEffectiveLevel();
            cache.addLevel(priority.toInt(), subsystem);
            cachedLevel = cache.getLevel(subsystem);
        }

        // Example: a cached WARN (30000) with a DEBUG request (10000) gives false, while an ERROR
        // request (40000) gives true, because shouldLog tests cached <= requested.
        int log4JPriority = EFSLevelToLog4JPriority(level);
        return cachedLevel.shouldLog(log4JPriority);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#willLogAtLevel(int,Class)
     */
    public boolean willLogAtLevel(int level, Class clazz)
    {
        // The class's package prefix, trailing dot included, becomes the subsystem. So
        // com.garderen.portal.log. is a different cache key and logger name from
        // com.garderen.portal.log.
        return willLogAtLevel(level, getSubsystem(clazz));
    }

    /**
     * Convenience method for the calling class
     * 
     * @see com.garderen.portal.log.spi.LogInterface#willLogAtLevel(int,Class)
     */
    public boolean willLogAtLevel(int level)
    {
        return willLogAtLevel(level, DEFAULT_SUBSYSTEM);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#setLevel(int,java.lang.String)
     */
    public void setLevel(int level, String subsystem)
    {
        // The cache is written first. LogLevelCache.addLevel also drops entries whose keys start
        // with the subsystem plus a dot, so descendants re-read their now-inherited level on their
        // next check.
        int log4JPriority = EFSLevelToLog4JPriority(level);
        cache.addLevel(log4JPriority, subsystem);
        // Each known code sets the matching Log4J level on the logger. That level also becomes the
        // effective level of any child logger that has none of its own.
        switch (level)
        {
        case LogConfiguration.FATAL:
            getLogger(subsystem).setLevel(Level.FATAL);
            break;
        case LogConfiguration.ERROR:
            getLogger(subsystem).setLevel(Level.ERROR);
            break;
        case LogConfiguration.WARNING:
            getLogger(subsystem).setLevel(Level.WARN);
            break;
        case LogConfiguration.INFO:
            getLogger(subsystem).setLevel(Level.INFO);
            break;
        case LogConfiguration.DEBUG:
            getLogger(subsystem).setLevel(Level.DEBUG);
            break;
        default:
            getLogger(subsystem).setLevel(Level.DEBUG);
            break;
        }
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#getLevel(java.lang.String)
     */
    public int getLevel(String subsystem)
    {
        Logger logger = getLogger(subsystem);
        if (logger == null)
            return LogConfiguration.INFO;

        // The effective level comes from the nearest ancestor with a level. Any value outside the
        // five mapped ones, such as Log4J's ALL or OFF, is reported as INFO.
        int prio = logger.getEffectiveLevel().toInt();

        switch (prio)
        {
        case Priority.FATAL_INT:
            return LogConfiguration.FATAL;
        case Priority.ERROR_INT:
            return LogConfiguration.ERROR;
        case Priority.WARN_INT:
            return LogConfiguration.WARNING;
        case Priority.INFO_INT:
            return LogConfiguration.INFO;
        case Priority.DEBUG_INT:
            return LogConfiguration.DEBUG;
        default:
            return LogConfiguration.INFO;
        }
    }

    /**
     * Returns all appenders of a given type. If the type wasnt a valid log4j appender, a NotSupportedException is thrown.
     * 
     * @param type an instance of the appender to filter on
     * @return all appender objects of the specified type
     * @throws NotSupportedException when type is not a valid Log4J appender
     */
    private synchronized Appender[] getAppendersOfType(Object type) throws NotSupportedException
    {
        // Validate the type param
        try
        {
            // Rejects a sample that is not an Appender. Matching below uses the sample's runtime
            // class, so subclasses count: a FileAppender sample also matches RollingFileAppender
            // instances.
            if (Class.forName("org.apache.log4j.Appender").isInstance(type) == false)
                throw new NotSupportedException("Given type is not a valid appender");
        }
        catch (ClassNotFoundException cnfExc)
        {
            throw new NotSupportedException("Could not find the appender class");
        }

        ArrayList appenders = new ArrayList();

        // Look thru all our subsystems, adding all matching appenders
        Object[] loggersArray = loggers.values().toArray();
        // Only the cached loggers and the root are searched, so appenders attached only to other
        // Log4J loggers are not found. An appender attached to several of these loggers is listed
        // once.
        for (int loggerNum = 0; loggerNum < loggersArray.length; ++loggerNum)
        {
            Logger logger = (Logger) loggersArray[loggerNum];
            Enumeration appenderEnum = logger.getAllAppenders();
            while (appenderEnum.hasMoreElements())
            {
                Appender appender = (Appender) appenderEnum.nextElement();
                if (type.getClass().isInstance(appender) && !appenders.contains(appender))
                    appenders.add(appender);
            }
        }

        Enumeration appenderEnum = Logger.getRootLogger().getAllAppenders();
        while (appenderEnum.hasMoreElements())
        {
            Appender appender = (Appender) appenderEnum.nextElement();
            if (type.getClass().isInstance(appender) && !appenders.contains(appender))
                appenders.add(appender);
        }

        Appender[] appenderArray = new Appender[appenders.size()];
        for (int i = 0; i < appenderArray.length; ++i)
            appenderArray[i] = (Appender) appenders.get(i);

        return appenderArray;
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#setRolloverSize(int)
     */
    public void setRolloverSize(int bytes) throws NotSupportedException
    {
        // Get all our appenders that are RollingFileAppender
        Appender[] appenders = getAppendersOfType(new RollingFileAppender());

        // An empty result becomes an exception, so the caller learns that no size was applied.
        if (appenders == null || appenders.length == 0)
            throw new NotSupportedException("Could not find a supported output transport");

        // Applied to every rolling file appender found, with no range check on bytes.
        for (int i = 0; i < appenders.length; ++i)
            ((RollingFileAppender) appenders[i]).setMaximumFileSize(bytes);
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#setRolloverDays(int)
     */
    public void setRolloverDays(int days) throws NotSupportedException
    {
        // Always throws, whatever the argument.
        throw new NotSupportedException("setRolloverDays not supported by Log4J");
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#setMaxFileCount(int)
     */
    public void setMaxFileCount(int count) throws NotSupportedException
    {
        // Get all our appenders that are RollingFileAppender
        Appender[] appenders = getAppendersOfType(new RollingFileAppender());

        if (appenders == null || appenders.length == 0)
            throw new NotSupportedException("Could not find a supported output transport");

        // Sets how many backup files each rolling appender keeps.
        for (int i = 0; i < appenders.length; ++i)
            ((RollingFileAppender) appenders[i]).setMaxBackupIndex(count);
    }

    /**
     * Replaces any SMTP appender on the root with one that mails events at or above the given
     * level; a negative level only removes the existing ones. It uses the host, sender and
     * recipient read in init, and stores the new evaluator in smtpEvaluator.
     */
    public void setAdminNoticeLevel(int level) throws LogSPIException
    {
        // Each call builds the evaluator from its own level.
        smtpEvaluator = new Log4JSMTPEventEvaluator(level);

        Logger rootLogger = Logger.getRootLogger();

        // Remove any SMTP appenders from root
        Enumeration allAppenders = Collections.enumeration(Collections.list(rootLogger.getAllAppenders()));
        // The appenders are first copied into a list, so removing them from the root inside the
        // loop does not disturb the enumeration being walked.
        while (allAppenders.hasMoreElements())
        {
            Appender appender = (Appender) allAppenders.nextElement();
            // Every SMTP appender on the root goes, including any declared in the properties file,
            // not only ones added by earlier calls.
            if (appender instanceof SMTPAppender)
            {
                rootLogger.removeAppender(appender);
            }
        }

        // Add the new SMTP appender unless the level is negative, which means never cause an email
        if (level >= 0)
        {
            // Log4J's SMTPAppender keeps recent events and sends a mail when the evaluator accepts
            // an event. The evaluator compares each event against the Log4J priority converted
            // from level.
            SMTPAppender smtpAppender = new SMTPAppender(smtpEvaluator);
            smtpAppender.setSMTPHost(smtpHost);
            smtpAppender.setTo(smtpRecipient);
            smtpAppender.setFrom(smtpSender);
            smtpAppender.setSubject("Log Message");
            smtpAppender.activateOptions();
            smtpAppender.setLayout(new PatternLayout());
            // Attached to the root, so events from every additive logger reach it.
            rootLogger.addAppender(smtpAppender);
        }
    }

    /**
     * Removes every console appender on the root, including ones from the configuration file, then
     * adds a fresh one when isEcho is true.
     */
    public void setEcho(boolean isEcho)
    {
        Logger rootLogger = Logger.getRootLogger();

        // Remove any console appenders from root
        Enumeration allAppenders = Collections.enumeration(Collections.list(rootLogger.getAllAppenders()));
        // Copied first, for the same reason as in setAdminNoticeLevel: removing during the loop
        // would disturb the live enumeration.
        while (allAppenders.hasMoreElements())
        {
            Appender appender = (Appender) allAppenders.nextElement();
            if (appender instanceof ConsoleAppender)
            {
                rootLogger.removeAppender(appender);
            }
        }

        // If true, now set up generic console appender
        if (isEcho)
            rootLogger.addAppender(new ConsoleAppender(new PatternLayout()));
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#rolloverLog()
     */
    public synchronized void rolloverLog() throws NotSupportedException
    {
        // Get all our appenders that are RollingFileAppender
        Appender[] appenders = getAppendersOfType(new RollingFileAppender());

        if (appenders == null || appenders.length == 0)
            throw new NotSupportedException("Could not find a supported output transport");

        for (int i = 0; i < appenders.length; ++i)
        {
            RollingFileAppender appender = (RollingFileAppender) appenders[i];
            // Forces an immediate rollover regardless of the current file size.
            appender.rollOver();
        }
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#getSubsystemInformation()
     */
    public LogSubsystemInfoInterface[] getSubsystemInformation() throws NotSupportedException
    {
        Vector output = new Vector();

        // Root first, then the cached loggers, then every other current Log4J logger, so each
        // logger is reported once and in that order.
        getLogSubsystemInfoForLogger(output, Logger.getRootLogger());

        // First, process all loggers in our hash
        Set loggerKeys = loggers.keySet();
        String[] keyArray = (String[]) loggerKeys.toArray(new String[0]);
        for (int i = 0; i < keyArray.length; ++i)
            getLogSubsystemInfoForLogger(output, (Logger) loggers.get(keyArray[i]));

        // Next, go thru all the existing loggers that weren't in our hash
        Enumeration loggerEnum = LogManager.getCurrentLoggers();
        while (loggerEnum.hasMoreElements())
        {
            Logger logger = (Logger) loggerEnum.nextElement();
            // Skips loggers already reported from the cache. LogManager.getCurrentLoggers does not
            // include the root, so the root is not repeated either.
            if (!loggers.containsValue(logger))
                getLogSubsystemInfoForLogger(output, logger);
        }

        LogSubsystemInfo[] retArray = (LogSubsystemInfo[]) output.toArray(new LogSubsystemInfo[0]);
        return retArray;
    }

    /**
     * Adds one entry per appender attached directly to the logger. A logger with no appenders adds
     * nothing, and one with two appenders adds two entries that share its name, level and
     * additivity.
     */
    void getLogSubsystemInfoForLogger(Vector output, Logger logger) throws NotSupportedException
    {
        Enumeration appenders = logger.getAllAppenders();

        if (appenders instanceof NullEnumeration)
            return;

        while (appenders.hasMoreElements())
        {
            Appender appender = (Appender) appenders.nextElement();
            LogSubsystemInfo logInfo = new LogSubsystemInfo();
            logInfo.setIsAdditive(logger.getAdditivity());

            // getLevel is the logger's own level only, so a logger that inherits its level leaves
            // the entry's log level unset.
            Level level = logger.getLevel();
            if (level != null)
                logInfo.setLogLevel(level.toString());

            logInfo.setSubsystem(logger.getName());

            // File appenders report their file path; other appenders report their name.
            if (appender instanceof FileAppender)
                logInfo.setOutputName(((FileAppender) appender).getFile());
            else
                logInfo.setOutputName(appender.getName());

            output.addElement(logInfo);
        }
    }

    /**
     * @see com.garderen.portal.log.spi.LogInterface#getLogFileContents(int,int,java.lang.StringBuffer)
     */
    public synchronized int getLogFileContents(int start, int count, StringBuffer buffer)
    {
        int totalRead = 0;
        Appender[] appenders;
        try
        {
            appenders = getAppendersOfType(new FileAppender());

            int numAppenders = appenders.length;
            // This check comes before the division by the number of appenders. The return value of
            // 1 counts the notice as one line.
            if (numAppenders <= 0)
            {
                buffer.append("Can not retrieve log from non-file outputs");
                return 1;
            }

            // Lines are split evenly across the file appenders by integer division, and the start
            // offset is divided the same way. For example, count 100 and start 30 over 3 files
            // skips 10 lines and reads up to 33 from each, 99 at most. A count below the number of
            // files reads nothing.
            int eachAppenderCounts = count / numAppenders;
            for (int appenderNum = 0; appenderNum < numAppenders; ++appenderNum)
            {
                String filename = ((FileAppender) appenders[appenderNum]).getFile();

                try
                {
                    BufferedReader in = new BufferedReader(new FileReader(filename));

                    for (int skip = 0; skip < (start / numAppenders); ++skip)
                        in.readLine();

                    for (int read = 0; read < eachAppenderCounts; ++read)
                    {
                        String line = in.readLine();

                        // At end of file no more lines are added, but the loop still runs its full
                        // count.
                        if (line != null)
                        {
                            buffer.append(line);
                            buffer.append("\n");
                            ++totalRead;
                        }
                    }
                    in.close();
                }
                catch (Exception anyExc)
                {
                    // An unreadable file adds a notice line, which counts toward the returned
                    // total.
                    buffer.append("Could not open ");
                    buffer.append(filename);
                    buffer.append("\n");
                    ++totalRead;
                }
            }
            return totalRead;
        }
        catch (Exception anyExc)
        {
            anyExc.printStackTrace();
            buffer.append(anyExc.getMessage());
            // This path returns the length of the exception message rather than a line count.
            return anyExc.getMessage().length();
        }

    }

    /**
     * Return count of records in the log
     */
    public synchronized int getSize()
    {
        int result = 0;
        try
        {
            // Counts lines only in the first file appender returned. Cached loggers are searched
            // before the root, so their file appenders come first.
            Appender[] appenders = getAppendersOfType(new FileAppender());
            if (appenders.length > 0)
            {
                FileAppender appender = (FileAppender) appenders[0];
                String filename = appender.getFile();

                BufferedReader in = new BufferedReader(new FileReader(filename));

                String line = in.readLine();
                while (line != null)
                {
                    result++;
                    line = in.readLine();
                }
                in.close();
                return result;
            }
        }
        catch (NotSupportedException ex)
        {
            // ignore
        }
        catch (FileNotFoundException e)
        {
            // ignore
        }
        catch (IOException e)
        {
            // ignore
        }
        // Reached when there is no file appender or reading fails. It returns 0, or the lines
        // counted before a read error.
        return result;
    }

    /** Converts from a string level (debug, info, error) to an Log4J Level constant */
    private static Level stringToLevel(String levelString)
    {
        // Matching is case-insensitive and accepts both the portal names (devdebug, status,
        // warning, critical) and the Log4J names. Anything else falls back to INFO.
        levelString = levelString.toLowerCase();

        if (levelString.equals("devdebug") || levelString.equals("debug"))
        {
            return Level.DEBUG;
        }
        else if (levelString.equals("warning") || levelString.equals("warn"))
        {
            return Level.WARN;
        }
        else if (levelString.equals("status") || levelString.equals("info"))
        {
            return Level.INFO;
        }
        else if (levelString.equals("error"))
        {
            return Level.ERROR;
        }
        else if (levelString.equals("critical") || levelString.equals("fatal"))
        {
            return Level.FATAL;
        }
        return Level.INFO;
    }

}
