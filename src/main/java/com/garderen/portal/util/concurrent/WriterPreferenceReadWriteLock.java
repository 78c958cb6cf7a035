package com.garderen.portal.util.concurrent;

import com.garderen.portal.util.concurrent.internal.AbstractSync;
import com.garderen.portal.util.concurrent.internal.MultiAccessSync;
import com.garderen.portal.util.concurrent.internal.SingleAccessDominantSync;

/**
 *  A ReadWriteLock that prefers writers to readers.  A single writer may hold the write lock,
 *  while multiple readers may hold the read lock; waiting writers keep new readers from
 *  acquiring the read lock.
 */
public class WriterPreferenceReadWriteLock implements ReadWriteLock
{
    private AbstractSync readLock;
    private AbstractSync writeLock;

    /**
     * Constructs a new instance of WriterPreferenceReadWriteLock that
     * allows multiple reader locks, and a single writer lock.
     */
    public WriterPreferenceReadWriteLock()
    {
        // The write lock must exist first, because the read lock's constructor links itself to it
        // and shares one LockPair between the two.
        writeLock = new SingleAccessDominantSync();
        // Readers check the writer's running and waiting state, so a waiting writer stops new
        // readers.
        readLock = new MultiAccessSync(writeLock);
    }

    /**
     * @return the read lock
     */
    public Sync readLock()
    {
        return readLock;
    }

    /**
     * @return The write lock.
     */
    public Sync writeLock()
    {
        return writeLock;
    }
}
