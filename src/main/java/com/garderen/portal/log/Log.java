/*
 * Static logging facade: every logging and query method first calls staticInit, which on first use
 * builds the backend from the portal configuration, and then delegates to the single LogInterface
 * held in a volatile static field. initClass picks a file or standard-output transport and hands
 * it to LogConfiguration.setOutputTransport, which looks up the implementation by name and stores
 * it back here through setLogImplementation. Once that field is set, later initClass calls skip
 * the setup and only log a banner. The throwable variants of info and warning trim the exception
 * detail unless the subsystem logs at DEBUG.
 */
package com.garderen.portal.log;

import com.garderen.portal.config.PortalConfigUtils;
import com.garderen.portal.config.PortalEnvironment;
import com.garderen.portal.log.spi.LogInterface;
import com.garderen.portal.log.spi.LogSubsystemInfoInterface;
import com.garderen.portal.naming.PortalInitialContext;

import java.io.File;
import java.util.Map;
import java.util.Properties;

import javax.naming.NamingException;

public class Log {
    private static volatile LogInterface logImpl = null;

    /**
     * Unsynchronized fast path; initClass is synchronized and rechecks the field, so a caller that
     * waited for another's setup finds the backend set and skips it. The new Properties holds the
     * portal configuration only as defaults, so the paths initClass puts into it stay out of the
     * shared configuration.
     */
    private static void staticInit() {
        if (logImpl == null) {
            initClass(new Properties(PortalConfigUtils.getProperties()), null);
        }
    }

    public static synchronized void initClass(Properties props, String[] banner)
    {
        if (logImpl == null) {
            boolean logToFile = true;
            // Only the value false, in any letter case, turns file logging off; a missing key
            // counts as true.
            String value = props.getProperty("log_to_file", "true");
            try {
                logToFile = !("false".equalsIgnoreCase(value));
            } catch (Exception e) {
                System.err.println(
                        "Could not read log_to_file property. Value=" + value);
                e.printStackTrace();
                logToFile = false;
            }

            // if they want to log to file, be sure we can log to file
            if (logToFile) {

                value = props.getProperty("config.path");
                // Without a config.path, both paths are derived from the install directory;
                // logToFile stays false until they are stored, so a failed naming lookup falls
                // back to standard output.
                if (value == null || value.length() == 0) {

                    logToFile = false;
                    try {
                        PortalInitialContext context = new PortalInitialContext();
                        PortalEnvironment env =
                        (PortalEnvironment)context.lookup(PortalEnvironment.CONTEXT_URI);

                        // build from install location
                        File installDir = env.getInstallDir();
                        String configPath =
                                new File(
                                        installDir,
                                        "config").getAbsolutePath();
                        // Both stored paths end with the separator, so file names can be appended
                        // directly, e.g. <install>/config becomes <install>/config/ where the
                        // separator is /.
                        if (!(configPath.endsWith(File.separator))) {
                            configPath += File.separator;
                        }

                        // check log dir
                        File logsDir =
                                new File(
                                        PortalConfigUtils.getProperties().getProperty("log_dir",
                                                new File(installDir, "logs").getPath()));
                        // The log directory comes from log_dir in the portal configuration itself,
                        // not from props, defaulting to logs under the install directory; if it is
                        // missing and cannot be created, logs under the install directory is tried
                        // instead.
                        if ((! logsDir.exists()) && (! logsDir.mkdirs())) {
                            // doesn't exist, and couldn't make it
                            // check default logs dir, this will probably
                            // fail too, but let's try it anyway
                            logsDir =
                                    new File(env.getInstallDir(), "logs");
                            logsDir.mkdirs();
                        }

                        String logsPath = logsDir.getAbsolutePath();
                        if (!(logsPath.endsWith(File.separator))) {
                            logsPath += File.separator;
                        }
                        // These keys go into props, which setOutputTransport then passes to the
                        // chosen transport's init.
                        props.put("config.path", configPath);
                        props.put("log.path", logsPath);
                        logToFile = true;

                    } catch (NamingException e) {
                        System.out.println(
                                "Could not log to file due to lookup fault: "
                                        + e.toString());
                    }
                }
            }
            // LogConfiguration resolves the transport name through a naming lookup of the
            // LogInterface URI followed by an underscore and this name.
            if (logToFile) {
                LogConfiguration.getInstance().setOutputTransport(
                        "Log4J",
                        props);
            } else {               
                LogConfiguration.getInstance().setOutputTransport(
                        "StdOut",
                        props);
            }
        }

        // A null banner asks for a default: a header line plus one line per subsystem naming its
        // output, or only the header when the backend reports subsystem information as
        // unsupported. This runs even when the backend was already set, so each initClass call
        // logs a banner unless given an empty array.
        if (banner == null) {
            LogSubsystemInfoInterface[] subsystemInfos = null;
            try {
                subsystemInfos =
                        logImpl.getSubsystemInformation();
            } catch (com.garderen.portal.log.spi.NotSupportedException nsExc) {
                subsystemInfos = new LogSubsystemInfo[0];
            }
            banner = new String[subsystemInfos.length + 1];
            banner[0] = "###      Log started      ##";
            for (int i = 0; i < subsystemInfos.length; i++) {
                banner[i + 1] =
                        "Directing "
                                + subsystemInfos[i].getSubsystem()
                                + " to "
                                + subsystemInfos[i].getOutputName();
            }
        }
        if (banner != null && banner.length > 0) {
            try {
                for (int i = 0; i < banner.length; i++) {
                    // Banner lines go out at info level under this class; any failure while
                    // logging them is swallowed so initialization still returns.
                    Log.info(Log.class, banner[i]);
                }
            } catch (Exception anyExc) {
                // ignored
            }
        }
    }

    /**
     * Synchronized on the class, so it cannot run while initClass is building the backend; the
     * returned count and the text appended to logText both come from the backend.
     */
    public static synchronized int getLogFileContents(
            int startPosition,
            int numLines,
            StringBuffer logText) {
        staticInit();
        return logImpl.getLogFileContents(startPosition, numLines, logText);
    }

    public static synchronized int getSize() {
        staticInit();
        return logImpl.getSize();
    }

    /**
     * Package-private setter used by LogConfiguration.setOutputTransport; once a backend is stored
     * here, staticInit and initClass skip their setup.
     */
    static void setLogImplementation(LogInterface logImpl) {
        Log.logImpl = logImpl;
    }

    /**
     * Runs the lazy setup first; the result is null when the transport lookup failed, which is why
     * LogConfiguration.setLevel checks for it.
     */
    protected static LogInterface getLogImplementation() {
        staticInit();
        return logImpl;
    }

    public static void debug(Class severComp, String subsystem, Object msg) {
        staticInit();
        logImpl.debug(severComp, subsystem, msg);
    }

    public static void debug(
            Class severComp,
            String subsystem,
            Object msg,
            Throwable t) {
        staticInit();
        logImpl.debug(severComp, subsystem, msg, t);
    }

    public static void debug(
            Class severComp,
            String subsystem,
            Object msg,
            Map contexts) {
        staticInit();
        logImpl.debug(severComp, subsystem, msg, contexts);
    }

    public static void debug(
            Class severComp,
            String subsystem,
            Object msg,
            Map contexts,
            Throwable t) {
        staticInit();
        logImpl.debug(severComp, subsystem, msg, contexts, t);
    }

    /**
     * Use the logging subsystem of the object's class.  For example, Log.debug(Hashtable.class,
     * "This Hashtable is empty.") will cause this to be logged to a subsystem of (probably)
     * java.util.Hashtable.  The LogConfiguration class with setOutputTransport() determines
     * whether this will be displayed on standard out or written to a file.
     */
    public static void debug(Class severComp, Object msg) {
        staticInit();
        logImpl.debug(severComp, msg);
    }

    public static void info(Class severComp, String subsystem, Object msg) {
        staticInit();
        logImpl.info(severComp, subsystem, msg);
    }

    public static void info(
            Class severComp,
            String subsystem,
            Object msg,
            Throwable t) {
        staticInit();
        // At DEBUG the full throwable goes to the backend; at INFO only its message is appended,
        // e.g. msg Save failed with an exception whose message is disk full logs Save failed: disk
        // full; below INFO nothing is logged.
        if (Log.willLogAtLevel(LogConfiguration.DEBUG, subsystem)) {
            logImpl.info(severComp, subsystem, msg, t);
        } else if (Log.willLogAtLevel(LogConfiguration.INFO, subsystem)) {
            logImpl.info(severComp, subsystem, msg + ": " + t.getMessage());
        }
    }

    public static void info(
            Class severComp,
            String subsystem,
            Object msg,
            Map contexts) {
        staticInit();
        logImpl.info(severComp, subsystem, msg, contexts);
    }

    public static void info(
            Class severComp,
            String subsystem,
            Object msg,
            Map contexts,
            Throwable t) {
        staticInit();
        if (Log.willLogAtLevel(LogConfiguration.DEBUG, subsystem)) {
            logImpl.info(severComp, subsystem, msg, contexts, t);
        } else if (Log.willLogAtLevel(LogConfiguration.INFO, subsystem)) {
            // Same level split as the four-argument info, keeping the contexts in both branches.
            logImpl.info(severComp, subsystem, msg + ": " + t.getMessage(), contexts);
        }
    }

    public static void info(Class severComp, Object msg) {
        staticInit();
        logImpl.info(severComp, msg);
    }

    public static void warning(Class severComp, String subsystem, Object msg) {
        staticInit();
        logImpl.warning(severComp, subsystem, msg);
    }

    public static void warning(
            Class severComp,
            String subsystem,
            Object msg,
            Throwable t) {
        staticInit();
        if (Log.willLogAtLevel(LogConfiguration.DEBUG, subsystem)) {
            logImpl.warning(severComp, subsystem, msg, t);
        } else if (Log.willLogAtLevel(LogConfiguration.WARNING, subsystem)) {
            // Unlike info, the trimmed form appends t itself, so the class name is kept, e.g. Save
            // failed: java.io.IOException: disk full.
            logImpl.warning(severComp, subsystem, msg + ": " + t);
        }
    }

    public static void warning(
            Class severComp,
            String subsystem,
            Object msg,
            Map contexts) {
        staticInit();
        logImpl.warning(severComp, subsystem, msg, contexts);
    }

    public static void warning(
            Class severComp,
            String subsystem,
            Object msg,
            Map contexts,
            Throwable t) {
        staticInit();
        if (Log.willLogAtLevel(LogConfiguration.DEBUG, subsystem)) {
            logImpl.warning(severComp, subsystem, msg, contexts, t);
        } else if (Log.willLogAtLevel(LogConfiguration.WARNING, subsystem)) {
            // Same split as the four-argument warning, contexts kept.
            logImpl.warning(severComp, subsystem, msg + ": " + t, contexts);
        }
    }

    public static void warning(Class severComp, Object msg) {
        staticInit();
        logImpl.warning(severComp, msg);
    }

    /**
     * The error and fatal variants pass the throwable straight through with no level check,
     * leaving any filtering to the backend.
     */
    public static void error(Class severComp, String subsystem, Object msg) {
        staticInit();
        logImpl.error(severComp, subsystem, msg);
    }

    public static void error(
            Class severComp,
            String subsystem,
            Object msg,
            Throwable t) {
        staticInit();
        logImpl.error(severComp, subsystem, msg, t);
    }

    public static void error(
            Class severComp,
            String subsystem,
            Object msg,
            Map contexts) {
        staticInit();
        logImpl.error(severComp, subsystem, msg, contexts);
    }

    public static void error(
            Class severComp,
            String subsystem,
            Object msg,
            Map contexts,
            Throwable t) {
        staticInit();
        logImpl.error(severComp, subsystem, msg, contexts, t);
    }

    public static void error(Class severComp, Object msg) {
        staticInit();
        logImpl.error(severComp, msg);
    }

    public static void fatal(Class severComp, String subsystem, Object msg) {
        staticInit();
        logImpl.fatal(severComp, subsystem, msg);
    }

    public static void fatal(
            Class severComp,
            String subsystem,
            Object msg,
            Throwable t) {
        staticInit();
        logImpl.fatal(severComp, subsystem, msg, t);
    }

    public static void fatal(
            Class severComp,
            String subsystem,
            Object msg,
            Map contexts) {
        staticInit();
        logImpl.fatal(severComp, subsystem, msg, contexts);
    }

    public static void fatal(
            Class severComp,
            String subsystem,
            Object msg,
            Map contexts,
            Throwable t) {
        staticInit();
        logImpl.fatal(severComp, subsystem, msg, contexts, t);
    }

    public static void fatal(Class severComp, Object msg) {
        staticInit();
        logImpl.fatal(severComp, msg);
    }

    /**
     * log a throwable at error level
     */
    public static void logThrowable(Throwable anyExc) {
        // Logs at error level with Exception as the class and the fixed subsystem string that
        // LogConfiguration also returns as its default; an exception from the backend call or the
        // class lookup is swallowed, but one thrown by staticInit is not.
        staticInit();
        try {
            logImpl.error(
                    Class.forName("java.lang.Exception"),
                    "com.epicentric",
                    anyExc);
        } catch (Exception ignoredExc) {
            // ignored
        }
    }

    /**
     * Hands the context to the backend; LogContext.addContext(level, subsystem, buffer) is the
     * hook that reports whether its text needs to be added.
     */
    public static void addContext(LogContext context) {
        staticInit();
        logImpl.addContext(context);
    }

    /**
     * Does this subsystem generate output when the log is set to [level]?
     * Useful if you have a function with many computations and you only want to issue a final log
     * statement <b>if</b> the log is actually in debug mode.
     * e.g.:
     * StringBuffer strBuf = null;
     * if (Log.willLogAtLevel(LogConfiguration.DEBUG, "com.myimplsystem")) {
     * strBuf = new StringBuffer();
     * ...fill strBuf complicated stuff here...
     * }
     * ...do complicated connection...
     * if (Log.willLogAtLevel(LogConfiguration.DEBUG, "com.myimplsystem")) {
     * strBuf.append(url);
     * Log.debug(getClass(), "com.myimplsystem", strBuf.toString());
     * }
     */
    public static boolean willLogAtLevel(int level, Class clazz) {
        staticInit();
        return logImpl.willLogAtLevel(level, clazz);
    }

    /**
     * Checks a subsystem name directly; the info and warning throwable variants use this form to
     * choose between full and trimmed output.
     */
    public static boolean willLogAtLevel(int level, String strClass) {
        staticInit();
        return logImpl.willLogAtLevel(level, strClass);
    }

    /**
     * Does not touch the backend; an unresolvable name falls back to Object so callers still get a
     * class, and null comes back only if Object itself fails to load.
     */
    public static Class getClass(String qualClassName) {
        try {
            return Class.forName(qualClassName);
        } catch (ClassNotFoundException cnfExc) {
            // fall back to Object
            try {
                return Class.forName("java.lang.Object");
            } catch (ClassNotFoundException cnfExc2) {
                return null;
            }
        }
    }
}
