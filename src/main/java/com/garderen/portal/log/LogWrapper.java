package com.garderen.portal.log;

/**
 * Logs through Log with a fixed class and subsystem. The constructor only keeps them, since it
 * runs in static initialisers.
 */
public class LogWrapper {
    private Class clazz;
    private String subsystem;

    public LogWrapper(Class clazz, String subsystem) {
        this.clazz = clazz;
        this.subsystem = subsystem;
    }

    public void debug(String msg) {
        Log.debug(clazz, subsystem, msg);
    }

    public void warning(String msg, Throwable t) {
        Log.warning(clazz, subsystem, msg, t);
    }

    public void error(String msg) {
        Log.error(clazz, subsystem, msg);
    }

    public void error(String msg, Throwable t) {
        Log.error(clazz, subsystem, msg, t);
    }
}
