/*
 * Runs a timer loop on whichever thread calls run: each pass stamps the current time, calls
 * onPeriod with that stamp on every Periodical in a snapshot of the registered list, then sleeps
 * for what is left of the period. register and the snapshot both lock this object, so a listener
 * added during a pass is first called on the next pass. stop clears a volatile flag that the loop
 * checks before each pass.
 */
package com.garderen.portal.cache.internal;

import com.garderen.portal.cache.Periodical;
import com.garderen.portal.log.LogWrapper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This is the generic periodical manager.  It is used to set up periodical
 * listeners to get called once every time period, until it is stopped.
 */
public class PeriodicalManager implements Runnable {
    private static final LogWrapper LOG =
            new LogWrapper(PeriodicalManager.class, "com.garderen.portal.cache.internal");
    private long timePeriod = 0;
    private ArrayList periodicals = new ArrayList();
    private long currentTime = 0;
    private volatile boolean running = true;

    /**
     * Constructor for PeriodicalManager.
     * @param timePeriod
     */
    PeriodicalManager(long timePeriod) {
        this.timePeriod = timePeriod;
        LOG.debug(
                "[Cache] [PeriodicalManager] Created Periodical manager with time period of "
                        + timePeriod);
    }

    private long getCurrentTime() {
        return currentTime;
    }

    private void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    private long getTimePeriod() {
        return timePeriod;
    }

    ArrayList getPeriodicals() {
        return periodicals;
    }

    public synchronized void register(Periodical periodical) {
        getPeriodicals().add(periodical);
    }

    public void run() {
        LOG.debug("[Cache] [PeriodicalManager] Starting ...");
        while (running) {
            setCurrentTime(System.currentTimeMillis());
            // clone the waiters
            Iterator i;
            synchronized (this) {
                // Cloning under the lock lets the callbacks run without holding it, so a listener
                // may call register without blocking, and the list being iterated is the copy,
                // which register never touches.
                i = ((ArrayList) getPeriodicals().clone()).iterator();
            }
            while (i.hasNext()) {
                Periodical periodical = (Periodical) i.next();
                periodical.onPeriod(getCurrentTime());
            }
            // calculate sleep
            long now = System.currentTimeMillis();
            // Sleep aims at the pass start plus the period: with a period of 1000 and a pass start
            // of 5000, callbacks done at 5300 give 700; callbacks done at 6200 give -200, so there
            // is no sleep and the next pass starts at once.
            long sleepTime = (getCurrentTime() + getTimePeriod()) - now;
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e1) {
                    // ignore
                }
            }
        }
        LOG.debug("[Cache] [PeriodicalManager] Stoping ...");
    }

    /**
     * eventually stop the periodical manager.
     */
    void stop() {
        running = false;
    }

}
