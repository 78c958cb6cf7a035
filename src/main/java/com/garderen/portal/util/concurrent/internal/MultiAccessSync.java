package com.garderen.portal.util.concurrent.internal;

import com.garderen.portal.util.concurrent.Counter;

/**
 * A lock that allows multiple executing threads, as long as each one arrives before the first operation
 * requiring a lock contention occurs. Used in ReadWriteLocks.
 */
public class MultiAccessSync extends SingleAccessDominantSync
{
    private Counter runners;
    
    public MultiAccessSync()
    {
        runners = new Counter();
    }

    /**
     * Constructs the class.
     * @param associate Either the read lock or the write lock of this lock.
     */
    public MultiAccessSync(AbstractSync associate)
    {
        super(associate);
        runners = new Counter();
    }

    /**
     * Adds a runner to the lock.
     */
    protected void addRunner()
    {
        // Called under LockPair ownership, from startRunning or reenterant.
        runners.inc();
    }

    /**
     * @return true if the current value of the runner counter is 0, indicating no runners.
     */
    protected boolean associateCanGetLock()
    {
        // Only running readers count; waiting readers do not hold off a writer, which gives
        // writers preference.
        return runners.value() == 0;
    }

    /**
     * Remove a runner from the lock.
     */
    protected void removeRunner()
    {
        // The decrement runs under ownership so it cannot interleave with a writer's
        // check-and-register in startRunning.
        getLockPairOwnership();
        try
        {
            runners.dec();
        }
        finally
        {
            returnLockPairOwnership();
        }
    }

    /**
     * @return Tests whether this lock can be acquired.  Since this is a multi-access lock, it can always be acquired.
     */
    protected boolean canGetLock()
    {
        // Readers are gated only by the write lock's state, checked through its
        // associateCanGetLock.
        return true;
    }
}
