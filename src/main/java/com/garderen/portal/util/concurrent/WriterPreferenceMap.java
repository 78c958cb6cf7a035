package com.garderen.portal.util.concurrent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * WriterPreferenceMap decorates another Map implementation to synchronize it.  Write operations, such as put,
 * remove, putAll and clear, take the write lock, while read operations, such as get, containsKey, containsValue,
 * keySet, entrySet and values, take the read lock.  size and isEmpty are not locked.  WriterPreferenceMap
 * uses a WriterPreferenceReadWriteLock to lock the data structure.
 *   
 */
public class WriterPreferenceMap implements Map
{
    /**
     * The lock that protects the data structure
     */
    private WriterPreferenceReadWriteLock lock;
    
    /**
     * The underlying data structure
     */
    private Map inner;

    /**
     * Constructs a new WriterPreferenceMap, decorating the inner underlying data storage map,
     * and using a reentrant ReadWriteLock.
     * @param inner the inner map implementation
     */
    public WriterPreferenceMap(Map inner)
    {
        // Defaults to the reentrant lock variant; the choice is fixed for the life of the map.
        this(inner, true);
    }

    /**
     * Constructs a new WriterPreferenceMap, decorating the inner underlying data store map,
     * optionally using a reentrant ReadWriteLock.
     * @param inner the inner map implementation
     * @param reentrant true if the lock must be reentrant, false otherwise
     */
    public WriterPreferenceMap(Map inner, boolean reentrant)
    {
        // The inner map is not copied, so any access to it that bypasses this wrapper is not
        // covered by the lock.
        this.inner = inner;

        if (reentrant)
        {
            lock = new ReentrantWriterPreferenceReadWriteLock();
        }
        else
        {
            lock = new WriterPreferenceReadWriteLock();
        }
    }

    /**
     * Puts a new value in the map, acquires a write lock.
     * @param key the key to put
     * @param value the value to store
     * @return the old value
     */
    public Object put(Object key, Object value)
    {
        // If acquire is interrupted the put is skipped and null is returned, the same value as for
        // a key with no previous mapping.
        Sync sync = lock.writeLock();
        try
        {
            // acquire sits outside the inner try so that release runs only after a successful
            // acquire.
            sync.acquire();
            try
            {
                return inner.put(key, value);
            }
            finally
            {
                sync.release();
            }
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * Puts a new value in the map if no value is stored for the key, locking for write
     * @param key the key to store
     * @param value the new value to put
     * @return the value stored in the map after checking
     */
    public Object putIfNotContained(Object key, Object value)
    {
        Sync sync = lock.writeLock();
        try
        {
            sync.acquire();
            try
            {
                // The get and the put run under one write lock, so no other writer can insert
                // between the check and the store. A key mapped to null counts as absent and is
                // overwritten.
                Object previous = inner.get(key);
                if (previous != null)
                {
                    return previous;
                }

                inner.put(key, value);
                // Returns the value now stored, not the previous one: for an absent key this is
                // value, and for a key already holding 5 it is 5.
                return value;
            }
            finally
            {
                sync.release();
            }
        }
        catch (InterruptedException e)
        {
            // When interrupted, nothing is stored and null is returned.
            return null;
        }
    }

    /**
     * Removes a value from the map, locking for write
     * @param key the key to remove
     * @return the old value
     */
    public Object remove(Object key)
    {
        Sync sync = lock.writeLock();
        try
        {
            sync.acquire();
            try
            {
                return inner.remove(key);
            }
            finally
            {
                sync.release();
            }
        }
        catch (InterruptedException e)
        {
            return null;
        }
    }

    /**
     * Returns an unmodifiable set of keys for iteration, locking for read
     * @return the set of keys in the map
     */
    public Set keySet()
    {
        Sync sync = lock.readLock();
        try
        {
            sync.acquire();
            try
            {
                // The result is a read-only view of the inner key set, not a copy, so later writes
                // show through it once the lock is released.
                Set set = inner.keySet();
                return Collections.unmodifiableSet(set);
            }
            finally
            {
                sync.release();
            }
        }
        catch (InterruptedException e)
        {
            return null;
        }
    }

    /**
     * Clears the entire map, locking for write
     */
    public void clear()
    {
        Sync sync = lock.writeLock();
        try
        {
            sync.acquire();
            try
            {
                inner.clear();
            }
            finally
            {
                sync.release();
            }
        }
        catch (InterruptedException e)
        {
            // An interrupted clear leaves the map unchanged; the thread stays interrupted.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns a collection of values for iteration, locking for read
     * @return values in the map
     */
    public Collection values()
    {
        Sync sync = lock.readLock();
        try
        {
            sync.acquire();
            try
            {
                // Unlike keySet and entrySet, the values are copied into a new list while the read
                // lock is held, so the result is a snapshot that later writes do not change.
                ArrayList c = new ArrayList(inner.size());
                c.addAll(inner.values());
                return Collections.unmodifiableCollection(c);
            }
            finally
            {
                sync.release();
            }
        }
        catch (InterruptedException e)
        {
            return null;
        }
    }

    /**
     * Determines if the map contains a key, locking for read
     * @param key the key to check
     * @return true if the map contains the key, false otherwise
     */
    public boolean containsKey(Object key)
    {
        Sync sync = lock.readLock();
        try
        {
            sync.acquire();
            try
            {
                return inner.containsKey(key);
            }
            finally
            {
                sync.release();
            }
        }
        catch (InterruptedException e)
        {
            // An interrupted check reports false, as if the key were absent.
            return false;
        }
    }

    /**
     * Gets the size of the map.  This method does not lock the inner map, so the size
     * returned may be stale.
     * @return the size of the map
     */
    public int size()
    {
        return inner.size();
    }

    /**
     * Returns an unmodifiable set of the entrySet for iteration, locking for read
     * @return the entrySet of the map
     */
    public Set entrySet()
    {
        Sync sync = lock.readLock();
        try
        {
            sync.acquire();
            try
            {
                // Like keySet, this is a read-only view backed by the inner map, not a copy.
                Set set = inner.entrySet();
                return Collections.unmodifiableSet(set);
            }
            finally
            {
                sync.release();
            }
        }
        catch (InterruptedException e)
        {
            return null;
        }
    }

    /**
     * Determines if this map contains a value, locking for read.
     * @param value the value to check.
     * @return true if this map contains the value
     */
    public boolean containsValue(Object value)
    {
        Sync sync = lock.readLock();
        try
        {
            sync.acquire();
            try
            {
                return inner.containsValue(value);
            }
            finally
            {
                sync.release();
            }
        }
        catch (InterruptedException e)
        {
            return false;
        }
    }

    /**
     * Puts all the items from another map into this map, locking for write.
     * @param map the items to add to the map
     */
    public void putAll(Map map)
    {
        Sync sync = lock.writeLock();
        try
        {
            sync.acquire();
            try
            {
                inner.putAll(map);
            }
            finally
            {
                sync.release();
            }
        }
        catch (InterruptedException e)
        {
            // An interrupted putAll adds nothing; the thread stays interrupted.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Determines if the map is empty.  This method does not lock the inner map, so the result
     * returned may be stale.
     * @return true if the map is empty, false otherwise.
     */
    public boolean isEmpty()
    {
        return inner.isEmpty();
    }

    /**
     * Gets a value from the map, locking for read
     * @param key the key to lookup in the map
     * @return the value in the map, or null if none
     */
    public Object get(Object key)
    {
        Sync sync = lock.readLock();
        try
        {
            sync.acquire();
            try
            {
                return inner.get(key);
            }
            finally
            {
                sync.release();
            }
        }
        catch (InterruptedException e)
        {
            // An interrupted lookup returns null, the same as a missing key.
            return null;
        }
    }
    
    /**
     * Acquires a read lock, for example in preparation for iteration.
     * @throws InterruptedException if thread is interrupted
     */
    public void acquireReadLock() throws InterruptedException
    {
        // Each successful call must be paired with releaseReadLock; while it is held, writers are
        // blocked.
        lock.readLock().acquire();
    }

    /**
     * Release a previously acquired read lock.
     */
    public void releaseReadLock()
    {
        // Call only after a matching acquireReadLock.
        lock.readLock().release();
    }
}
