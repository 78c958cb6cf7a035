package com.garderen.portal.cache;

/**
 * A <code>Periodical</code> provides a single method interface that can
 * be used to allow an object to receive "period" events.
 */
public interface Periodical {

    /**
     * Execute an action at the point specified by <code>time</code>.
     *
     * @param time number of millisecond since January 1, 1970 GMT
     */
    void onPeriod(long time);

}
