package com.garderen.portal.util.concurrent.internal;

import com.garderen.portal.util.concurrent.Counter;
import com.garderen.portal.util.concurrent.SynchronizedCounter;

/**
 * A lock that only allows one active runner, and gives priority to waiters.  Used for write locks in
 * WriterPreferenceReadWriteLock.
 */
public class SingleAccessDominantSync extends AbstractSync
{
    /**
     * A SynchronizedCounter, because addWaiter and removeWaiter run outside LockPair ownership.
     */
    protected Counter waiters;

    protected Thread currentRunner;

    /**
     * Constructs a new instance with 0 waiters and 0 runners.
     */
    public SingleAccessDominantSync()
    {
        waiters = new SynchronizedCounter();
        currentRunner = null;
    }

    /**
     * Constructs an instance with the indicated associate lock.
     * @param associate the paired lock
     */
    public SingleAccessDominantSync(AbstractSync associate)
    {
        super(associate);
        waiters = new SynchronizedCounter();
        currentRunner = null;
    }

    /**
     * Associates the currently executing thread with this lock.
     */
    protected void addRunner()
    {
        // Called only under LockPair ownership, after isWorthTrying has passed.
        currentRunner = Thread.currentThread();
    }

    /**
     * Adds a lock request to the lock.
     */
    protected void addWaiter()
    {
        waiters.inc();
    }

    /**
     * Tests whether some runner has acquired a lock or any other threads
     * are waiting for a lock.  If nobody has a lock and nobody wants one,
     * then the associate lock isn't busy, so returns true.
     * @return whether the associate lock isn't busy
     */
    protected boolean associateCanGetLock()
    {
        // A running writer, or one that is only waiting, makes this false. Readers arriving after
        // a writer starts waiting are therefore held back until it has run.
        return (currentRunner == null) && (waiters.value() == 0);
    }

    /**
     * Returns false.  Single access locks aren't reentrant.
     * @return false.
     */
    protected boolean reenterant()
    {
        return false;
    }

    /**
     * @see AbstractSync#removeRunner()
     */
    protected void removeRunner()
    {
        getLockPairOwnership();
        try
        {
            // Cleared under ownership so it cannot interleave with another thread's
            // check-and-register in startRunning.
            currentRunner = null;
        }
        finally
        {
            returnLockPairOwnership();
        }
    }

    /**
     * @see AbstractSync#removeWaiter()
     */
    protected void removeWaiter()
    {
        waiters.dec();
    }

    /**
     * Tests whether the current runner is null, indicating the lock is
     * available.
     * @return true if the lock is available.
     */
    protected boolean canGetLock()
    {
        // Only one thread at a time, and the same thread cannot acquire it again.
        return currentRunner == null;
    }
}
