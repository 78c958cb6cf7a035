/*
 * Decides when the SMTP appender built by Log4JLogger.setAdminNoticeLevel sends mail. It converts
 * the portal level to a Log4J priority once, at construction, and accepts any event whose level is
 * at or above that priority.
 */
package com.garderen.portal.log.internal;

import com.garderen.portal.log.LogConfiguration;

import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;

/**
 * Implements TriggerEvent for the SMTPAppender Log4J installs
 */
public class Log4JSMTPEventEvaluator implements TriggeringEventEvaluator
{

    /**
     * Log4J priority threshold, for example 40000 for ERROR.
     */
    int level;

    /**
     * Constructor
     */
    public Log4JSMTPEventEvaluator(int level)
    {
        // Unknown codes, negative ones included, become INFO.
        this.level = EFSLevelToLog4JPriority(level);
    }

    /** Converts from EFS log levels to Log4J levels */
    private int EFSLevelToLog4JPriority(int efsLevel)
    {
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
     * @see org.apache.log4j.spi.TriggeringEventEvaluator#isTriggeringEvent(LoggingEvent)
     */
    public boolean isTriggeringEvent(LoggingEvent event)
    {
        if (level < 0)
        {
            return false;
        }
        else if (event.getLevel().toInt() >= level)
        {
            // An event exactly at the threshold counts, so an ERROR threshold mails both ERROR and
            // FATAL events.
            return true;
        }
        else
        {
            return false;
        }
    }
}
