package com.garderen.portal.util.internal;

import com.garderen.portal.util.concurrent.ReentrantWriterPreferenceReadWriteLock;
import com.garderen.portal.util.concurrent.WriterPreferenceReadWriteLock;

/**
 * <code>LockSet</code> is an unbounded set of unrelated locks which can
 * be accessed using a unique key. This locking scheme uses a writer
 * preference lock.
 * 
 * @see com.garderen.portal.util.concurrent.WriterPreferenceReadWriteLock
 */
public class WriterPreferenceLockSet extends LockSet
{

    /**
     * Fixed at construction, so every lock this set creates is of the same kind.
     */
    private boolean reentrant;

    /** Constructor, the default creates reentrant locks. */
    public WriterPreferenceLockSet()
    {
        this(true);
    }

    /**
     * Constructor, indicate whether the locks returned are reentrant or not.
     * 
     * @param reentrant
     *            if reentrant lock is wanted
     */
    public WriterPreferenceLockSet(final boolean reentrant)
    {
        this.reentrant = reentrant;
    }

    /**
     * Creates a new instance of the lock based on whether the reentrant
     * behaviour has been set to true. If true it creates a
     * {@link com.garderen.portal.util.concurrent.ReentrantWriterPreferenceReadWriteLock}
     * 
     * @see com.garderen.portal.util.internal.LockSet#getNewValue(java.lang.Object)
     */
    protected Object getNewValue(Object key)
    {
        // LockSet calls this when no live lock exists for the key. The no-argument constructor
        // selects the reentrant variant.
        if (reentrant)
        {
            return new ReentrantWriterPreferenceReadWriteLock();
        }

        return new WriterPreferenceReadWriteLock();

    }
}
