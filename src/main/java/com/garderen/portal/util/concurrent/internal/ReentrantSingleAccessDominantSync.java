/*
 * Makes the exclusive lock reentrant for its holder. Nested acquires by the current runner are
 * counted in runnerAccesses, and the runner is cleared only when that count falls back to zero.
 */
package com.garderen.portal.util.concurrent.internal;

import com.garderen.portal.util.concurrent.Counter;

/**
 * Reentrant version of SingleAccessDominantSync.
 *
 */
public class ReentrantSingleAccessDominantSync extends SingleAccessDominantSync implements Reenterable
{
    private Counter runnerAccesses;

    public ReentrantSingleAccessDominantSync()
    {
        runnerAccesses = new Counter();
    }

    public ReentrantSingleAccessDominantSync(AbstractSync associate)
    {
        super(associate);
        runnerAccesses = new Counter();
    }

    protected void addRunner()
    {
        super.addRunner();
        runnerAccesses.inc();
    }

    /**
     * Only the thread stored as currentRunner passes the first check; the recheck under the lock
     * pair registers the extra hold.
     */
    protected boolean reenterant()
    {
        if (alreadyRunning())
        {
            getLockPairOwnership();
            try
            {
                if (alreadyRunning())
                {
                    addRunner();
                    return true;
                }
            }
            finally
            {
                returnLockPairOwnership();
            }
        }
        return false;
    }

    protected void removeRunner()
    {
        getLockPairOwnership();
        try
        {
            // For example, two acquires give a count of 2; the first release leaves 1 and keeps
            // the lock, and the second reaches 0 and clears currentRunner.
            int remaining = runnerAccesses.dec();
            if (remaining == 0)
                super.removeRunner();
        }
        finally
        {
            returnLockPairOwnership();
        }
    }

    protected boolean canGetLock()
    {
        return (currentRunner == null) || (currentRunner == Thread.currentThread());
    }

    public boolean alreadyRunning()
    {
        return currentRunner != null && currentRunner == Thread.currentThread();
    }
}
