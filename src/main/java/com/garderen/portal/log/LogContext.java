package com.garderen.portal.log;

import com.garderen.portal.log.spi.LogContextInterface;

/**
 * Context source added through Log.addContext; decides per level and subsystem.
 */
public interface LogContext extends LogContextInterface {
    /**
     * @return true if the context needs to be added, false otherwise
     */
    boolean addContext(int level, String subsystem, StringBuffer strBuf);
}
