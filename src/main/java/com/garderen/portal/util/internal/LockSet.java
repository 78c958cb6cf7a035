package com.garderen.portal.util.internal;

/**
 * <code>LockSet</code> is an unbounded set of unrelated locks which can
 * be accessed using a unique key. Any object which passes a hash and equals()
 * test can be used as a key to return a lock. The same key is guarranteed to
 * return the same lock if available and will only be freed during garbage
 * collection of unused locks - meaning once you obtain a reference to a lock
 * for a certain key you can be assured to always get this same lock.
 * 
 */
public class LockSet
{

    /**
     * Uses the sorted default, so keys go into a TreeMap and must be mutually Comparable.
     */
    private SoftCache locks = new SoftCache();

    /**
     * Returns the lock for the given key.
     * 
     * @param key
     *            the key
     * @return the lock
     */
    public Object get(String key)
    {
        return get0(key);
    }

    /**
     * Returns the lock for the given key.
     * 
     * @param key
     *            the key
     * @return the lock
     */
    public Object get(Object key)
    {
        return get0(key);
    }

    /**
     * This is the workhorse method and obtains a lock from the cache with the
     * given key. If a lock for this key does not exist it creates one.
     * 
     * @param key
     *            the key to use
     * @return an object which can be used for synchronization
     */
    private Object get0(Object key)
    {
        // Fast path with no write lock. On a miss, putIfNotContained returns the lock another
        // thread may have added first, so all callers share one lock per key.
        Object lock = locks.get(key);

        if (lock == null)
        {
            // getNewValue runs even when the race is lost; that new object is then discarded.
            lock = locks.putIfNotContained(key, getNewValue(key));
        }

        return lock;
    }

    /**
     * A new lock to put into the lock pool. May be overwritten by subclasses
     * for more specific needs.
     * 
     * @param key
     *            the key to use
     * @return a new lock to work with
     */
    protected Object getNewValue(Object key)
    {
        return new Object();
    }
}
