package com.garderen.portal.util.concurrent.internal;

import com.garderen.portal.util.concurrent.Sync;

/**
 * This is the abstract class that provides the basic locking mechanism.
 * The two types of locks, read and write locks, have opposite characteristics,
 * and they are dependent upon each other.  To avoid any synchronization outside
 * this pair of objects, a LockPair is shared between the two.  It provides the
 * mutex when it's time to check and/or transition from a state that allows a
 * thread to attempt acquisition of a lock, to a state where a thread is actually
 * holding the lock. These state transitions are indicated by the various add/remove
 * operations.  The methods of this class break the locking mechanism down into
 * distinct steps that can be adjusted by concrete subclasses to provide
 * different behavior.
 */
public abstract class AbstractSync implements Sync
{

    private AbstractSync associate;

    private LockPair lockPair;

    public AbstractSync()
    {
    }

    /**
     * @param associate the paired lock, which shares this lock's LockPair
     */
    public AbstractSync(AbstractSync associate)
    {
        // Linking is two-way and both sides share one LockPair, so each lock can inspect the other
        // under the same ownership. The no-argument form leaves associate and lockPair null until
        // a partner is built with it.
        this.associate = associate;
        associate.associate = this;

        lockPair = new LockPair();
        associate.lockPair = this.lockPair;
    }

    /**
     * The first check skips the monitor when the lock already looks free. The loop re-checks after
     * each wake, because another thread may have taken the lock first.
     */
    private void waitUntilAvailable() throws InterruptedException
    {
        if (!isWorthTrying())
        {
            synchronized (this)
            {
                while (!isWorthTrying())
                {
                    wait();
                }
            }
        }
    }

    protected void notifyOfAvailability()
    {
        synchronized (this)
        {
            // Wakes only one waiter; each later release that leaves the lock available wakes
            // another.
            notify(); // awaken a waiting thread
        }
    }

    /**
     * The method that implements acquire, and is used by the given subclass to correctly
     * enforce the appropriate locking policy based on subclass calls to:
     * <ul>
     * <li><code>isWorthTrying();</code> Checks locks policy to confirm no "illegal" locks
     * are held.
     * <li><code>addRunner();</code>  After a successful call to isWorthTrying, the calling
     * thread must register itself.
     * </ul>
     * @throws InterruptedException if the thread is interrupted while waiting
     */
    public void acquire() throws InterruptedException
    {
        // A thread that already holds the lock returns without waiting or registering as a waiter.
        if (reenterant())
            return;

        /*
         * If lock seems uncontended, getting it is straightforward.
         */
        if (isWorthTrying() && lockPair.startRunning(this, associate))
        {
            // Reached only when startRunning re-checked and registered this thread under LockPair
            // ownership; the earlier isWorthTrying is an unsynchronized hint.
            return;
        }
        else
        {
            // The interrupt is checked before registering, so an interrupted caller never raises
            // the waiter count.
            if (Thread.interrupted())
            {
                throw new InterruptedException();
            }
            // While registered, a waiting writer makes associateCanGetLock false for the read
            // lock, which holds back new readers.
            addWaiter();
            try
            {
                for (;;)
                {
                    waitUntilAvailable();
                    if (lockPair.startRunning(this, associate))
                    {
                        return;
                    }
                    else
                    {
                        if (Thread.interrupted())
                        {
                            throw new InterruptedException();
                        }
                    }
                }
            }
            finally
            {
                // Runs on success, on interruption and on any exception, so the waiter count
                // always drops back.
                removeWaiter();
            }
        }
    }

    boolean isWorthTrying()
    {
        // For example, the read lock needs no writer running or waiting, and its own canGetLock is
        // always true. The write lock needs zero running readers and no current writer.
        return associate.associateCanGetLock() && canGetLock();
    }

    protected abstract boolean reenterant();

    /**
     * Tests whether the associate lock can be acquired.
     * @return true if the associate lock can be acquired.
     */
    protected abstract boolean associateCanGetLock();

    /**
     * A hook method for sublasses to indicate that the executing thread is waiting to acquire this lock.
     */
    protected abstract void addWaiter();

    /**
     * A hook method for sublasses to indicate that the executing thread is no longer waiting to acquire this lock.
     */
    protected abstract void removeWaiter();

    /**
     * Tests whether this lock can be acquired.
     * @return true if this lock can be acquired.
     */
    protected abstract boolean canGetLock();

    /**
     * A hook method for sublasses to indicate that the executing thread has acquired this lock.
     */
    protected abstract void addRunner();

    /**
     * A hook method for sublasses to indicate that the executing thread no longer has acquired this lock.
     */
    protected abstract void removeRunner();

    protected void getLockPairOwnership()
    {
        lockPair.getOwnership();
    }

    protected void returnLockPairOwnership()
    {
        lockPair.returnOwnership();
    }

    public void release()
    {
        // The runner is removed before the checks, so both see the freed state; one waiter on each
        // side is woken if its lock now looks available.
        removeRunner();
        if (isWorthTrying())
        {
            notifyOfAvailability();
        }
        if (associate.isWorthTrying())
        {
            associate.notifyOfAvailability();
        }
    }
}
