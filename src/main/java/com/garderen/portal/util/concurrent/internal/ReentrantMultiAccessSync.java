/*
 * Makes the shared read lock reentrant by tracking how many times each thread holds it. A thread
 * already holding this lock, or the paired write lock, registers again without waiting. Every hold
 * still counts in the shared runner total that blocks writers.
 */
package com.garderen.portal.util.concurrent.internal;

public class ReentrantMultiAccessSync extends MultiAccessSync
{
    private ThreadLocal threadLocal;

    /**
     * Cached depth values 1 to 5, so tokens[d] holds d + 1 and shallow nesting reuses the same
     * objects.
     */
    private static final Integer[] tokens =
    { new Integer(1), new Integer(2), new Integer(3), new Integer(4), new Integer(5) };

    private Reenterable reenterableAssociate;

    public ReentrantMultiAccessSync()
    {
        threadLocal = new ThreadLocal();
        reenterableAssociate = null;
    }

    public ReentrantMultiAccessSync(AbstractSync associate)
    {
        super(associate);
        threadLocal = new ThreadLocal();
        reenterableAssociate = null;
        if (associate instanceof Reenterable)
        {
            reenterableAssociate = (Reenterable) associate;
        }
    }

    protected boolean reenterant()
    {
        // Checked once cheaply, then again while owning the lock pair, so the new hold is
        // registered atomically with the check.
        if (alreadyRunning() || (reenterableAssociate != null && reenterableAssociate.alreadyRunning()))
        {
            getLockPairOwnership();
            try
            {
                if (alreadyRunning()
                        || (reenterableAssociate != null && reenterableAssociate.alreadyRunning()))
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

    protected void addRunner()
    {
        super.addRunner();
        Integer depth = (Integer) threadLocal.get();
        if (depth == null)
        {
            threadLocal.set(tokens[0]);
        }
        else if (depth.intValue() < 5)
        {
            threadLocal.set(tokens[depth.intValue()]);
        }
        else
        {
            // Past depth 5 a fresh Integer is made; for example, 5 becomes 6.
            threadLocal.set(new Integer(depth.intValue() + 1));
        }
    }

    protected void removeRunner()
    {
        super.removeRunner();
        Integer depth = (Integer) threadLocal.get();
        // Depth 1 is always stored as tokens[0], so this identity test matches it and the last
        // release clears the thread's entry; otherwise depth 4, for example, becomes tokens[2],
        // which is 3.
        if (depth == tokens[0])
        {
            threadLocal.set(null);
        }
        else if (depth.intValue() <= 6)
        {
            threadLocal.set(tokens[depth.intValue() - 2]);
        }
        else
        {
            threadLocal.set(new Integer(depth.intValue() - 1));
        }
    }

    private boolean alreadyRunning()
    {
        return threadLocal.get() != null;
    }
}
