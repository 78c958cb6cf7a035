package com.garderen.portal.log;

import com.garderen.portal.log.spi.LogInterface;
import com.garderen.portal.log.spi.LogSPIException;
import com.garderen.portal.naming.PortalInitialContext;

import java.util.Properties;

import javax.naming.NamingException;

/**
 * The LogConfiguration class is a singleton to allow changing the behavior of log output
 * at run-time.  It uses the standard Portal initial context to get an implementation.  It
 * supports only one implementation at a time; setting a new output transport replaces the
 * current one.
 * @see com.garderen.portal.log.Log
 */
public class LogConfiguration {

    /**
     * Lower numbers are more severe, from FATAL 1 to DEBUG 5; setOutputTransport passes -1 for the
     * admin notice level when no level is named.
     */
    public static final int DEBUG = 5;
    public static final int INFO = 4;
    public static final int WARNING = 3;
    public static final int ERROR = 2;
    public static final int FATAL = 1;

    private static final String defaultLogSubsystem = "com.epicentric";
    private static LogConfiguration instance = null;
    private String banner;

    private LogConfiguration() {
    }

    public static synchronized LogConfiguration getInstance() {
        if (instance == null) {
            instance = new LogConfiguration();
        }
        return instance;
    }

    /**
    * Outputs log to stdout.
    */
    public synchronized void useStdOut() {
       setOutputTransport("StdOut", new Properties());
    }

    /**
    * Rolls the log over, if supported.
    */
    public synchronized void rolloverLog() {
        // An unsupported operation is logged as an error instead of being thrown.
        try {
            Log.getLogImplementation().rolloverLog();
        } catch (com.garderen.portal.log.spi.NotSupportedException nsExc) {
            Log.error(getClass(), "rolloverLog not implemented");
        }
    }

    /**
     * setTrace, setUseDateTimestamp and saveConfig only write an error entry.
     */
    public void setTrace(boolean isTrace) {
        Log.error(getClass(), "setTrace not implemented");
    }

    public void setUseDateTimestamp(boolean useDateTimeStamp) {
        Log.error(getClass(), "setUseDateTimeStamp not implemented");
    }

    public String getDefaultSubsystem() {
        return defaultLogSubsystem;
    }

    /**
    * Allows to set the level of the specified subsystem.
    * For instance, one can set it to only output certain packages at debug level.
    * @param level the minimum log level of entries that will be output
    */
    public void setLevel(int level, String subsystem) {
        // Getting the implementation can itself trigger Log's first initialization.
        LogInterface logImpl = Log.getLogImplementation();
        if (logImpl == null) {
            System.out.println("Could not get a log implementation");
            return;
        }
        logImpl.setLevel(level, subsystem);
    }

    public int getLevel(String subsystem) {
        return Log.getLogImplementation().getLevel(subsystem);
    }

    /**
     * Log rolls over when it reaches this size (if file logging).
     */
    public void setRolloverSize(int nbrBytes) {
        try {
            Log.getLogImplementation().setRolloverSize(nbrBytes);
        } catch (com.garderen.portal.log.spi.NotSupportedException nsExc) {
            Log.error(getClass(), "setRolloverSize not implemented");
        }
    }

    public void setRolloverDays(int nbrDays) {
        try {
            Log.getLogImplementation().setRolloverDays(nbrDays);
        } catch (com.garderen.portal.log.spi.NotSupportedException nsExc) {
            Log.error(getClass(), "setRolloverDays not implemented");
        }
    }

    public void setMaxFileCount(int nbrFiles) {
        try {
            Log.getLogImplementation().setMaxFileCount(nbrFiles);
        } catch (com.garderen.portal.log.spi.NotSupportedException nsExc) {
            Log.error(getClass(), nsExc.getMessage());
        }
    }

	/**
	 * This method sets the notice level for sending log messages
	 * to log administrators.
	 */
	public void setAdminNoticeLevel(int newLevel)
	throws LogException {
		try {
			Log.getLogImplementation().setAdminNoticeLevel(newLevel);
		} catch (LogSPIException e) {
			throw new LogException(e.toString());
		}
	}

    public void setEcho(boolean isEcho) {
        Log.getLogImplementation().setEcho(isEcho);
    }

    /**
    * Returns the log banner.
    */
    public String getLogBanner() {
        return banner;
    }

    /**
     * Sets the log banner.
     */
    public void setLogBanner(String argBanner) {
        banner = argBanner;
    }

    public void saveConfig() {
        Log.error(getClass(), "saveConfig not implemented");
    }

    /**
     * Returns null, not an empty array, when unsupported or when the implementation's array is not
     * a LogSubsystemInfo array.
     */
    public LogSubsystemInfo[] getSubsystemInformation() {
        // the implementation may not return LogSubsystemInfo instances
        try {
            return (LogSubsystemInfo[]) Log.getLogImplementation().getSubsystemInformation();
        } catch (com.garderen.portal.log.spi.NotSupportedException nsExc) {
            return null;
        } catch (ClassCastException cce) {
            return null;
        }
    }

    /**
     * The implementation is installed before the other settings, because those settings reach it
     * through Log. If the lookup fails, the previous implementation stays and no settings are
     * applied.
     */
    public void setOutputTransport(String outputMethod, Properties properties)
    {
        try {
            PortalInitialContext context = new PortalInitialContext();
            LogInterface logImpl =
            (LogInterface)context.lookup(LogInterface.CONTEXT_URI + "_" + outputMethod);
            logImpl.init(properties);
            Log.setLogImplementation(logImpl);
        } catch (NamingException e) {
            System.err.println("Can't load logger " + outputMethod);
            e.printStackTrace(System.err);
            return;
        }

        // now set the rest
        if (properties.getProperty("log_echo", "false").equals("true")) {
            setEcho(true);
        }

        try {
            // Absent or unknown names map to -1; a LogException here is ignored.
            String adminLevel = properties.getProperty("log_admin_level", "none").toLowerCase();
            if (adminLevel.equals("debug") || adminLevel.equals("devdebug")) {
                setAdminNoticeLevel(DEBUG);
            } else if (adminLevel.equals("status") || adminLevel.equals("info")) {
                setAdminNoticeLevel(INFO);
            } else if (adminLevel.equals("warn") || adminLevel.equals("warning")) {
                setAdminNoticeLevel(WARNING);
            } else if (adminLevel.equals("error")) {
                setAdminNoticeLevel(ERROR);
            } else if (adminLevel.equals("fatal") || adminLevel.equals("critical")) {
                setAdminNoticeLevel(FATAL);
            } else {
                setAdminNoticeLevel(-1);
            }
        } catch (LogException logException) {
        }

        // Defaults are 10000000 bytes, 10 files and 20 days. An unparsable value skips that one
        // setting; an unsupported one logs an error.
        String maxBytes = properties.getProperty("log_max_bytes", "10000000");
        try {
            setRolloverSize(Integer.parseInt(maxBytes));
        } catch (NumberFormatException nfExc) {
            // bad or not-there property value, ignore
        }
        String maxFiles = properties.getProperty("log_max_files", "10");
        try {
            setMaxFileCount(Integer.parseInt(maxFiles));
        } catch (NumberFormatException nfExc) {
            // bad or not-there property value, ignore
        }
        String maxDays = properties.getProperty("log_max_days", "20");
        try {
            setRolloverDays(Integer.parseInt(maxDays));
        } catch (NumberFormatException nfExc) {
            // bad or not-there property value, ignore
        }
    }
}
