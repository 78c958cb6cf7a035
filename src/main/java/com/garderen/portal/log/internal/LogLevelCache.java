package com.garderen.portal.log.internal;

import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Priority;

/**
 * Class used as a cache for logging levels.
 */
class LogLevelCache
{
    private SortedMap cache;

    LogLevelCache(Properties props)
    {
        // Lower-cased so level names match in any case. Unknown names fall back to INFO. The levels
        // are Log4J priorities, the scale that shouldLog is given.
        String levelString = props.getProperty("log_level", "info").toLowerCase();
        int defaultLevel;
        if (levelString.equals("devdebug") || levelString.equals("debug"))
        {
            defaultLevel = Priority.DEBUG_INT;
        }
        else if (levelString.equals("status") || levelString.equals("info"))
        {
            defaultLevel = Priority.INFO_INT;
        }
        else if (levelString.equals("warning") || levelString.equals("warn"))
        {
            defaultLevel = Priority.WARN_INT;
        }
        else if (levelString.equals("error"))
        {
            defaultLevel = Priority.ERROR_INT;
        }
        else if (levelString.equals("fatal") || levelString.equals("critical"))
        {
            defaultLevel = Priority.FATAL_INT;
        }
        else
        {
            defaultLevel = Priority.INFO_INT;
        }

        // Must be assigned before addLevel, which works on this field.
        cache = new TreeMap();

        // Add the default subsystem level so it's never non-existent
        addLevel(defaultLevel, "");
    }

    /**
     * The level class is the entry in the log level cache. It has a single level integer and a
     * method for checking if it should log given an input integer.
     */
    public static class Level
    {
        /**
         * Compared directly with the priority passed to shouldLog, so both must use the same
         * scale.
         */
        private int level;

        /**
         * This is package protected since only LogLevelCache should be able to create an instance
         */
        Level(int level)
        {
            this.level = level;
        }

        /** Returns true if a message given the input level should be logged. */
        public boolean shouldLog(int level)
        {
            // Note levels are a decreasing integer scale with FATAL being
            // 50000 and DEBUG being 10000. So logging should occur if the
            // input level is >= this.level, where this.level is this entry's
            // level for the subsystem
            return this.level <= level;
        }

        public int getLevel()
        {
            return level;
        }
    }

    /** Returns the cached Level object for the given subsystem. Returns null if there is no level */
    public synchronized Level getLevel(String subsystem)
    {
        // A null result means the subsystem has not been looked up since it was last cleared, and
        // the caller fills it from Log4J.
        return (Level) cache.get(subsystem);
    }

    /**
     * Adds a new level for the given subsystem. This will clear out the cached subsystems below it.
     */
    public synchronized void addLevel(int level, String subsystem)
    {
        // A later call for the same subsystem replaces its entry.
        cache.put(subsystem, new Level(level));

        // Now, remove any subsystems under this one; they are added again as they are looked up.
        SortedMap subMap = cache.subMap(subsystem + '.', subsystem + '/');
        subMap.clear();
    }
}
