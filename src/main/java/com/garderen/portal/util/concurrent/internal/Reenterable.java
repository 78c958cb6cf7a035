package com.garderen.portal.util.concurrent.internal;

/**
 * An interface which indicates that the lock implementation is reenterant.
 */
public interface Reenterable
{
    /**
     * Checks whether the currently executing thread already holds this lock.
     * @return true if the current thread already holds this lock, and false otherwise.
     */
    boolean alreadyRunning();
}
